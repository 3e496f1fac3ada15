// Stand-in for NeoForge's VanillaGuiLayers: ids of the vanilla HUD layers the mod places its layer against.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

public class VanillaGuiLayers {
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");
}
