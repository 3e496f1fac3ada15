// Stand-in for Minecraft's ItemInstance: something that names an item (a stack or a stack template).
package net.minecraft.world.item;

public interface ItemInstance {
}
