/*
 * Exposes the private input and result containers of an item-combining menu, so other mixins can
 * read their stacks.
 */
package com.ixvorio.megatools.mixin;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ResultContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemCombinerMenu.class)
public interface ItemCombinerMenuAccessor {
    @Accessor("inputSlots")
    Container megatools$getInputSlots();

    @Accessor("resultSlots")
    ResultContainer megatools$getResultSlots();
}
