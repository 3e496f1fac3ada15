// Stand-in for Minecraft's ItemUseAnimation: the arm animation while an item is being used.
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE,
    BRUSH
}
