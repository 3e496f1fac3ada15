// Stand-in for Minecraft's ItemCombinerMenu: input slots combined into one result slot (anvil, smithing table).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ResultContainer resultSlots = new ResultContainer();
    protected final Container inputSlots;
    protected final Player player;
    private final int resultSlotIndex;

    /** Input slots 0..inputCount-1, then the result slot, then the player's inventory and hotbar. */
    protected ItemCombinerMenu(@Nullable MenuType<?> menuType, int containerId, Inventory inventory, int inputCount) {
        super(menuType, containerId);
        this.player = inventory.player;
        this.inputSlots = new SimpleContainer(inputCount) {
            @Override
            public void setChanged() {
                super.setChanged();
                slotsChanged(this);
            }
        };
        for (int i = 0; i < inputCount; i++) {
            addSlot(new Slot(inputSlots, i, 8 + i * 18, 48));
        }
        this.resultSlotIndex = slots.size();
        addSlot(new Slot(resultSlots, 0, 98, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return mayPickupResult(player);
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                ItemCombinerMenu.this.onTake(player, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
    }

    /** Puts the result of the current inputs into the result slot. */
    public abstract void createResult();

    protected boolean mayPickupResult(Player player) {
        return !resultSlots.getItem(0).isEmpty();
    }

    /** Called when the player takes the result: uses up one of each input. */
    protected void onTake(Player player, ItemStack stack) {
        for (int i = 0; i < inputSlots.getContainerSize(); i++) {
            if (!inputSlots.getItem(i).isEmpty()) inputSlots.removeItem(i, 1);
        }
    }

    public void slotsChanged(Container container) {
        if (container == inputSlots) createResult();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int invStart = resultSlotIndex + 1;
        // Inventory stacks fill the input slots in order here, while Minecraft's ItemCombinerMenu
        // picks one input slot for each item.
        boolean moved = index <= resultSlotIndex
                ? moveItemStackTo(stack, invStart, slots.size(), true)
                : moveItemStackTo(stack, 0, resultSlotIndex, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, original.copyWithCount(original.getCount() - stack.getCount()));
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Closing gives the inputs back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < inputSlots.getContainerSize(); i++) {
            ItemStack stack = inputSlots.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false);
        }
    }
}
