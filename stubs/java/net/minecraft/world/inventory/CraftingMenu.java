// Stand-in for Minecraft's CraftingMenu: the crafting table's 3x3 grid, its result slot (the server recipe manager's match) and the inventory.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class CraftingMenu extends AbstractContainerMenu {
    private final Player player;
    private final ResultContainer resultSlots = new ResultContainer();
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(3, 3) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };

    /** Slot 0 the result, 1-9 the grid, 10-36 the inventory rows, 37-45 the hotbar. */
    public CraftingMenu(int containerId, Inventory inventory) {
        super(MenuType.CRAFTING, containerId);
        this.player = inventory.player;
        addSlot(new Slot(resultSlots, 0, 124, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                takeResult(player, stack);
            }
        });
        for (int i = 0; i < 9; i++) addSlot(new Slot(craftSlots, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
    }

    /** On the server, the result slot shows the first matching crafting recipe's result (the client gets it synced). */
    public void slotsChanged(Container container) {
        Level level = player.level();
        if (level.isClientSide() || level.getServer() == null) return;
        CraftingInput input = craftSlots.asCraftInput();
        resultSlots.setItem(0, level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(holder -> holder.value().assemble(input)).orElse(ItemStack.EMPTY));
    }

    /** Posts the crafted event, uses up one of each ingredient and puts back what the recipe leaves. */
    private void takeResult(Player player, ItemStack stack) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack, craftSlots));
        CraftingInput input = craftSlots.asCraftInput();
        int left = 3, top = 3;
        for (int i = 0; i < 9; i++) {
            if (!craftSlots.getItem(i).isEmpty()) {
                left = Math.min(left, i % 3);
                top = Math.min(top, i / 3);
            }
        }
        Level level = player.level();
        NonNullList<ItemStack> remaining = level.isClientSide() || level.getServer() == null
                ? NonNullList.withSize(input.size(), ItemStack.EMPTY)
                : level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                        .map(holder -> holder.value().getRemainingItems(input))
                        .orElseGet(() -> NonNullList.withSize(input.size(), ItemStack.EMPTY));
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                int slot = x + left + (y + top) * 3;
                ItemStack rest = remaining.get(x + y * input.width());
                if (!craftSlots.getItem(slot).isEmpty()) craftSlots.removeItem(slot, 1);
                ItemStack there = craftSlots.getItem(slot);
                if (rest.isEmpty()) continue;
                if (there.isEmpty()) {
                    craftSlots.setItem(slot, rest);
                } else if (ItemStack.isSameItemSameComponents(there, rest)) {
                    rest.grow(there.getCount());
                    craftSlots.setItem(slot, rest);
                } else if (!player.getInventory().add(rest)) {
                    player.drop(rest, false);
                }
            }
        }
    }

    /** Shift-click: the result and the grid go to the inventory, the inventory rows and hotbar trade places. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Inventory and hotbar stacks never go to the crafting grid here, while Minecraft's
        // CraftingMenu tries the grid slots first.
        boolean moved = index < 10 ? moveItemStackTo(stack, 10, 46, true)
                : index < 37 ? moveItemStackTo(stack, 37, 46, false) : moveItemStackTo(stack, 10, 37, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, original);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true in this stub, while Minecraft's CraftingMenu closes once the player is out
        // of reach of the crafting table.
        return true;
    }

    /** Closing gives the grid back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < 9; i++) {
            ItemStack stack = craftSlots.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false);
        }
    }
}
