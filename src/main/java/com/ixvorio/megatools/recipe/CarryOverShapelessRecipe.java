/*
 * Wraps a plain shapeless recipe so that crafting its multitool result either repairs that same
 * tool or carries over the contents of a tool in the grid. Each of matches, assemble and
 * getRemainingItems calls ToolRepair.layout. When it returns non-null, the grid is a repair: the
 * layout's repaired stack is the output and unused materials come back as leftovers. Otherwise the
 * ingredients must match, ToolCarryOver.canCarryOver must accept the grid, and ToolCarryOver.apply
 * is given the freshly crafted stack together with the grid.
 */
package com.ixvorio.megatools.recipe;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

/**
 * A shapeless recipe whose multitool result keeps the contents of the multitool in the grid; a grid
 * holding the result's own damaged tool and its materials is a repair instead.
 */
public class CarryOverShapelessRecipe extends ShapelessRecipe implements PreservesToolData {
    /**
     * Decodes through the plain shapeless codec and wraps the result; encoding hands the recipe on
     * unchanged, since it is itself a ShapelessRecipe.
     */
    public static final MapCodec<CarryOverShapelessRecipe> CODEC = ShapelessRecipe.MAP_CODEC
            .xmap(CarryOverShapelessRecipe::new, recipe -> recipe);
    public static final StreamCodec<RegistryFriendlyByteBuf, CarryOverShapelessRecipe> STREAM_CODEC = ShapelessRecipe.STREAM_CODEC
            .map(CarryOverShapelessRecipe::new, recipe -> recipe);

    /**
     * Rebuilds the recipe from the plain one's group, result and ingredients.
     */
    public CarryOverShapelessRecipe(ShapelessRecipe plain) {
        super(plain.group(), plain.result(), plain.ingredients());
    }

    @Override
    public RecipeSerializer<? extends ShapelessRecipe> getSerializer() {
        return ModRecipes.SHAPELESS_CARRY_OVER.get();
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // If the grid holds a stack of the result's item, ingredient matching is skipped and only
        // a valid repair layout counts as a match.
        if (!ToolCarryOver.findSameTool(input.items(), result().getItem()).isEmpty()) {
            return ToolRepair.layout(input.items(), ingredients(), result().getItem()) != null;
        }
        return super.matches(input, level) && ToolCarryOver.canCarryOver(input, result());
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // The repair layout is computed again from the grid assemble receives, not carried over
        // from matches.
        ToolRepair.Layout repair = ToolRepair.layout(input.items(), ingredients(), result().getItem());
        if (repair != null) {
            return repair.repaired();
        }
        ItemStack crafted = super.assemble(input);
        ToolCarryOver.apply(input, crafted);
        return crafted;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remaining = super.getRemainingItems(input);
        // In repair mode the layout adds unused materials back into the leftover list built by the
        // superclass; otherwise the leftovers stay as they are.
        ToolRepair.Layout repair = ToolRepair.layout(input.items(), ingredients(), result().getItem());
        if (repair != null) {
            repair.returnUnused(input.items(), remaining);
        }
        return remaining;
    }
}
