// Stand-in for Minecraft's ContainerInput (click type): how a slot in a menu was clicked.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW
}
