package com.ixvorio.megatools.tool;

import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.menu.ToolMenu;
import com.ixvorio.megatools.mixin.ItemEntityAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.stats.Stats;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

/**
 * Loads picked-up torches directly into multi-tools in the player's inventory.
 *
 * Only tools whose torch slot already holds the same torch (same item and components) and is not
 * full are filled, selected item first, then the offhand, then the rest of the inventory. If the
 * whole stack is absorbed the item entity is removed and vanilla pickup is denied.
 */
public final class TorchPickup {

    private TorchPickup() {}

    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        Player player = event.getPlayer();
        ItemEntity entity = event.getItemEntity();
        ItemStack stack = entity.getItem();
        if (player.level().isClientSide()
                || event.canPickup().isFalse()
                || !LightSources.isTorch(stack)
                // No auto-loading while the tool menu is open.
                || player.containerMenu instanceof ToolMenu) {
            return;
        }
        // Unless pickup is forced, respect the pickup delay and another player's claim on the item.
        UUID target = ((ItemEntityAccessor) entity).megatools$getTarget();
        // A TRUE result from the event skips both checks; DEFAULT applies them as vanilla does.
        if (!event.canPickup().isTrue()
                && (entity.hasPickUpDelay()
                    || (target != null && !target.equals(player.getUUID())))) {
            return;
        }

        Item item = stack.getItem();
        int before = stack.getCount();
        for (ItemStack tool : toolsWithTorches(player, stack)) {
            ItemStack stored = ToolData.getTorches(tool);
            // 256 is the torch slot capacity; with 250 stored and 10 picked up, 6 move and 4 stay
            // on the stack.
            int moved = Math.min(256 - stored.getCount(), stack.getCount());
            if (moved <= 0) {
                continue;
            }
            // copyWithCount keeps the stored torch's components, which addIfMatching already
            // required to equal the picked-up ones.
            ToolData.setTorches(tool, stored.copyWithCount(stored.getCount() + moved));
            stack.shrink(moved);
            if (stack.isEmpty()) {
                break;
            }
        }
        int taken = before - stack.getCount();
        if (taken == 0) {
            return;
        }
        // Announce the pickup as vanilla would (animation, stat), whether or not the item was fully absorbed.
        player.take(entity, taken);
        player.awardStat(Stats.ITEM_PICKED_UP.get(item), taken);
        if (stack.isEmpty()) {
            entity.discard();
            // Restore the taken count on the entity's stack for the pickup callback.
            stack.setCount(taken);
            player.onItemPickup(entity);
            // Denying vanilla pickup stops it from adding the now-discarded item a second time.
            event.setCanPickup(TriState.FALSE);
        }
        // A partly absorbed stack stays on the ground.
    }

    /**
     * Multi-tools in the player's inventory whose torch slot already holds {@code torch}'s type
     * and has room, selected item first.
     */
    private static List<ItemStack> toolsWithTorches(Player player, ItemStack torch) {
        List<ItemStack> tools = new ArrayList<>();
        Inventory inventory = player.getInventory();
        addIfMatching(tools, inventory.getSelectedItem(), torch);
        addIfMatching(tools, player.getOffhandItem(), torch);
        for (ItemStack stack : inventory.getNonEquipmentItems()) {
            // The selected stack was already added; skip it by reference.
            if (stack != inventory.getSelectedItem()) {
                addIfMatching(tools, stack, torch);
            }
        }
        return tools;
    }

    private static void addIfMatching(List<ItemStack> tools, ItemStack tool, ItemStack torch) {
        if (!(tool.getItem() instanceof MultiToolItem)) {
            return;
        }
        ItemStack stored = ToolData.getTorches(tool);
        if (!stored.isEmpty()
                && stored.getCount() < 256
                && ItemStack.isSameItemSameComponents(stored, torch)) {
            tools.add(tool);
        }
    }
}
