// Stand-in for Minecraft's Inventory: 36 main slots (0-8 hotbar), armor 36-39, offhand 40, and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    private static final EquipmentSlot[] EQUIPMENT_SLOTS = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public static int getSelectionSize() { return SELECTION_SIZE; }
    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }

    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Invalid selected slot " + slot);
        this.selected = slot;
    }

    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }
    public NonNullList<ItemStack> getNonEquipmentItems() { return items; }

    ItemStack getEquipment(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    void setEquipment(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    /** Adds as much of the stack as fits (merging into equal stacks first), shrinking it; true when all of it went in. */
    public boolean add(ItemStack stack) {
        // When nothing fits for a creative player, the game empties the stack and returns true;
        // here the stack stays as it was and false is returned.
        if (stack.isEmpty()) return false;
        int[] order = new int[INVENTORY_SIZE + 1];
        order[0] = selected;
        order[1] = SLOT_OFFHAND;
        for (int i = 0, n = 2; i < INVENTORY_SIZE; i++) if (i != selected) order[n++] = i;
        for (int slot : order) {
            ItemStack there = getItem(slot);
            if (stack.isEmpty()) break;
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                int moved = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                if (moved > 0) {
                    there.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(slot, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    @Override
    public int getContainerSize() { return INVENTORY_SIZE + EQUIPMENT_SLOTS.length; }

    @Override
    public boolean isEmpty() {
        for (int slot = 0; slot < getContainerSize(); slot++) if (!getItem(slot).isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) return items.get(slot);
        if (slot >= INVENTORY_SIZE && slot < getContainerSize()) return getEquipment(EQUIPMENT_SLOTS[slot - INVENTORY_SIZE]);
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) setEquipment(EQUIPMENT_SLOTS[slot - INVENTORY_SIZE], stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() || amount <= 0 ? ItemStack.EMPTY : stack.split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }

    @Override
    public void clearContent() {
        for (int slot = 0; slot < getContainerSize(); slot++) setItem(slot, ItemStack.EMPTY);
    }
}
