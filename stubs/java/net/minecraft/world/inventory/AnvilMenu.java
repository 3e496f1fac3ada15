// Stand-in for Minecraft's AnvilMenu: left and right inputs and a name field; the result, cost and material count come from NeoForge's AnvilUpdateEvent, else vanilla's combine of two worn items.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

import org.jspecify.annotations.Nullable;

public class AnvilMenu extends ItemCombinerMenu {
    /** From 40 levels on, outside creative, the anvil refuses ("Too Expensive!"). */
    public static final int TOO_EXPENSIVE = 40;
    private @Nullable String itemName;
    private int cost;
    private int repairItemCountCost;

    public AnvilMenu(int containerId, Inventory inventory) {
        super(null, containerId, inventory, 2);
    }

    /** A listener's output when the event is neither cancelled nor empty, else vanilla's combine of two worn items of one kind. */
    @Override
    public void createResult() {
        ItemStack left = inputSlots.getItem(0);
        ItemStack result = ItemStack.EMPTY;
        cost = repairItemCountCost = 0;
        if (!left.isEmpty()) {
            AnvilUpdateEvent event = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, inputSlots.getItem(1), itemName, player));
            ItemStack right = inputSlots.getItem(1);
            if (!event.isCanceled() && !event.getOutput().isEmpty()) {
                result = event.getOutput();
                cost = (int) event.getXpCost();
                repairItemCountCost = event.getMaterialCost();
                if (cost >= TOO_EXPENSIVE && !player.getAbilities().instabuild) result = ItemStack.EMPTY;
            } else if (!event.isCanceled() && left.isDamaged() && right.is(left.getItem())) {
                // Vanilla's own combine of two worn items of one kind: both durabilities plus 12% of the maximum.
                int max = left.getMaxDamage();
                result = left.copy();
                result.setDamageValue(Math.max(0, left.getDamageValue() + right.getDamageValue() - max - max * 12 / 100));
                cost = 2;
            }
        }
        resultSlots.setItem(0, result);
    }

    /** The name field changed. */
    public boolean setItemName(String name) {
        itemName = name;
        createResult();
        return true;
    }

    public int getCost() {
        return cost;
    }

    @Override
    protected boolean mayPickupResult(Player player) {
        // Unlike vanilla, this stub never checks that the player has at least cost levels.
        return super.mayPickupResult(player) && cost > 0;
    }

    /** Uses up the left input and the material count of the right one (all of it when the count is 0). */
    @Override
    protected void onTake(Player player, ItemStack stack) {
        ItemStack right = inputSlots.getItem(1);
        // Unlike vanilla, taking the result charges no experience levels and never damages the
        // anvil.
        inputSlots.setItem(0, ItemStack.EMPTY);
        if (repairItemCountCost > 0 && right.getCount() > repairItemCountCost) right.shrink(repairItemCountCost);
        else inputSlots.setItem(1, ItemStack.EMPTY);
        inputSlots.setChanged();
    }
}
