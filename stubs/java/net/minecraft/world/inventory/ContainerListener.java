// Stand-in for Minecraft's ContainerListener: told by broadcastChanges which menu slots changed.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's listener, this stub has no dataChanged callback for menu data values.
 */
public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slotIndex, ItemStack stack);
}
