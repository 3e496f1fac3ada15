package com.ixvorio.megatools.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;

/**
 * Repairs a damaged tool in the crafting grid with the materials of its own recipe: the recipe's
 * ingredients minus the tool stand for one full repair, and each material placed restores that share.
 */
public final class ToolRepair {

    private ToolRepair() {
    }

    /**
     * A matched repair grid: the damaged tool, how many material pieces one full repair costs, and
     * which filled slots hold material.
     */
    public record Layout(ItemStack tool, int materials, List<Integer> materialSlots) {

        /** Durability restored by the given number of materials. */
        private int repairedBy(final int count) {
            // Rounds up in the player's favour; max 250, three materials and one piece gives
            // ceil(83.33) = 84.
            return (int) Math.ceil((double) tool.getMaxDamage() * count / materials);
        }

        /**
         * Materials consumed: enough to cover the current damage, at least one, at most what the grid
         * holds.
         */
        public int used() {
            // Pieces needed for the current damage, rounded up; damage 100 of 250 with three
            // materials needs ceil(1.2) = 2.
            final int needed = (int) Math.ceil((double) tool.getDamageValue() * materials / tool.getMaxDamage());
            // At least one piece is always taken, so a lightly damaged tool still costs one
            // material.
            return Math.min(materialSlots.size(), Math.max(1, needed));
        }

        /** The mended tool, with the damage the used materials cover removed. */
        public ItemStack repaired() {
            final ItemStack fixed = tool.copyWithCount(1);
            // Clamped at zero because rounding up can restore more than the current damage.
            fixed.setDamageValue(Math.max(0, tool.getDamageValue() - repairedBy(used())));
            return fixed;
        }

        /** Materials the repair did not consume come straight back, like any leftover crafting ingredient. */
        public void returnUnused(final List<ItemStack> grid, final NonNullList<ItemStack> remaining) {
            // Material slots past the used count are handed back one item each, in grid order.
            for (int i = used(); i < materialSlots.size(); i++) {
                final int slot = materialSlots.get(i);
                remaining.set(slot, grid.get(slot).copyWithCount(1));
            }
        }
    }

    /**
     * The repair match for a crafting grid, or {@code null} when the grid is not a repair: exactly one
     * damaged {@code tool}, and one to as many material stacks as the recipe has materials, each
     * matching every material ingredient.
     */
    @Nullable
    public static Layout layout(final List<ItemStack> grid, final List<Ingredient> ingredients, final Item tool) {
        final List<Ingredient> materials = materials(ingredients, tool);
        // No repair when the tool fits none of the ingredients or the recipe is the tool alone.
        if (materials == null || materials.isEmpty()) {
            return null;
        }
        ItemStack target = ItemStack.EMPTY;
        final List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < grid.size(); i++) {
            final ItemStack stack = grid.get(i);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(tool)) {
                if (!target.isEmpty()) {
                    // A second copy of the tool makes the grid ambiguous, so it is not a repair.
                    return null;
                }
                target = stack;
            } else {
                for (final Ingredient material : materials) {
                    // Each material stack must satisfy every remaining ingredient, so recipes with
                    // mixed materials only match items that fit them all.
                    if (!material.test(stack)) {
                        return null;
                    }
                }
                slots.add(i);
            }
        }
        // getMaxDamage above zero keeps the division in used() and repairedBy() from hitting zero.
        if (!target.isEmpty() && target.isDamaged() && target.getMaxDamage() > 0 && !slots.isEmpty()
                && slots.size() <= materials.size()) {
            return new Layout(target, materials.size(), List.copyOf(slots));
        }
        return null;
    }

    /** The recipe's ingredients without the first one the tool itself matches, or {@code null} if none does. */
    @Nullable
    private static List<Ingredient> materials(final List<Ingredient> ingredients, final Item tool) {
        final List<Ingredient> materials = new ArrayList<>(ingredients);
        final ItemStack toolStack = new ItemStack(tool);
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).test(toolStack)) {
                // Only the first matching ingredient is removed; later ones the tool also matches
                // stay as materials.
                materials.remove(i);
                return materials;
            }
        }
        return null;
    }
}
