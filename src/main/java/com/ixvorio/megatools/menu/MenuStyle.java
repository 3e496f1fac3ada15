package com.ixvorio.megatools.menu;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

/**
 * How the tool GUI looks.
 */
public enum MenuStyle implements TranslatableEnum {
    /** Not chosen yet. */
    ASK,
    /** The classic window with a grid of labelled toggle buttons. */
    CLASSIC,
    /** The icon-styled window with a 2×2 button group. */
    ICONS;

    @Override
    public Component getTranslatedName() {
        // The key uses the lower-cased constant name with the root locale, so it is the same on
        // every system locale. For example, ICONS becomes megatools.menu_style.icons.
        return Component.translatable("megatools.menu_style." + name().toLowerCase(Locale.ROOT));
    }
}
