// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots, the carried stack and vanilla's plain click handling.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerMenu {
    /** Slot id for a click outside the window. */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerListener> listeners = new ArrayList<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public @Nullable MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** The stacks of all slots, in slot order (what the game sends to the client). */
    public List<ItemStack> getItems() {
        List<ItemStack> items = new ArrayList<>();
        for (Slot slot : slots) items.add(slot.getItem());
        return items;
    }

    /** Client side: takes over the server's slot contents and carried stack. */
    public void initializeContents(List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) {
            slots.get(i).set(items.get(i).copy());
        }
        this.carried = carried.copy();
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** Tells the listeners about every slot whose stack changed since the last call. */
    public void broadcastChanges() {
        // Only the slot listeners hear of changes here; the game also syncs the carried stack and
        // data slots to the client.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), current)) {
                ItemStack copy = current.copy();
                lastSlots.set(i, copy);
                for (ContainerListener listener : listeners) listener.slotChanged(this, i, copy);
            }
        }
    }

    /** Closing the menu gives the carried stack back to the player. */
    public void removed(Player player) {
        // This runs on either side and for a dead player too; the game hands the carried stack
        // back only for a server player, and drops it instead when that player is dead or gone.
        if (!carried.isEmpty()) {
            ItemStack stack = carried;
            carried = ItemStack.EMPTY;
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
    }

    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // The game also handles dragging across slots and double-click gathering, which this
        // switch does not.
        switch (input) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> {
                if (slotId < 0 || slotId >= slots.size()) return;
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                    moved = quickMoveStack(player, slotId);
                }
            }
            case SWAP -> swap(slotId, button, player);
            case CLONE -> {
                if (slotId < 0 || slotId >= slots.size()) return;
                Slot slot = slots.get(slotId);
                if (player.getAbilities().instabuild && carried.isEmpty() && slot.hasItem()) {
                    ItemStack inSlot = slot.getItem();
                    carried = inSlot.copyWithCount(inSlot.getMaxStackSize());
                }
            }
            case THROW -> {
                if (slotId < 0 || slotId >= slots.size() || !carried.isEmpty()) return;
                Slot slot = slots.get(slotId);
                ItemStack taken = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), player);
                if (!taken.isEmpty()) player.drop(taken, true);
            }
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0 || carried.isEmpty()) carried = ItemStack.EMPTY;
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        // The game first lets the carried or slotted item override the click, such as a bundle
        // taking items in, and posts NeoForge's stacked-on events; this stub goes straight to the
        // plain handling.
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.safeTake(amount, player);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.set(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int room = carried.getMaxStackSize() - carried.getCount();
                ItemStack taken = slot.safeTake(Math.min(room, inSlot.getCount()), player);
                carried.grow(taken.getCount());
            }
        }
        slot.setChanged();
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** A number-key swap between a menu slot and hotbar slot {@code button}. */
    private void swap(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Inventory inventory = player.getInventory();
        Slot slot = slots.get(slotId);
        ItemStack hotbar = inventory.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (hotbar.isEmpty() && inSlot.isEmpty()) return;
        if (hotbar.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, inSlot);
                slot.set(ItemStack.EMPTY);
                slot.onTake(player, inSlot);
            }
        } else if (inSlot.isEmpty()) {
            if (slot.mayPlace(hotbar)) {
                int max = slot.getMaxStackSize(hotbar);
                if (hotbar.getCount() > max) {
                    slot.set(hotbar.split(max));
                } else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.set(hotbar);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(hotbar)) {
            int max = slot.getMaxStackSize(hotbar);
            if (hotbar.getCount() > max) {
                slot.set(hotbar.split(max));
                slot.onTake(player, inSlot);
                if (!inventory.add(inSlot)) player.drop(inSlot, true);
            } else {
                inventory.setItem(button, inSlot);
                slot.set(hotbar);
                slot.onTake(player, inSlot);
            }
        }
    }

    /** Vanilla's shift-click helper: merges into matching stacks in [start, end), then fills the first empty slot. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int total = target.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(target);
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.set(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
