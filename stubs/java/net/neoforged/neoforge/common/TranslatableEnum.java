// Stand-in for NeoForge's TranslatableEnum: an enum whose constants have a display name (used by config screens).
package net.neoforged.neoforge.common;

import net.minecraft.network.chat.Component;

public interface TranslatableEnum {
    Component getTranslatedName();
}
