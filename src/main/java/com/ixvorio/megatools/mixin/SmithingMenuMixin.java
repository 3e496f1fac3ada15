package com.ixvorio.megatools.mixin;

import com.ixvorio.megatools.items.MultiToolItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Smithing a multi-tool into a different multi-tool item yields an undamaged result: the damage
 * carried over from the base is removed. Results of the same item keep their damage.
 */
@Mixin(SmithingMenu.class)
public abstract class SmithingMenuMixin {
    @Inject(method = "createResult", at = @At("TAIL"))
    private void megatools$freshUpgradedTool(CallbackInfo ci) {
        ItemCombinerMenuAccessor menu = (ItemCombinerMenuAccessor) this;
        ItemStack result = menu.megatools$getResultSlots().getItem(0);
        // Input slot 1 is the base item being upgraded.
        ItemStack base = menu.megatools$getInputSlots().getItem(1);
        if (result.getItem() instanceof MultiToolItem
                && base.getItem() instanceof MultiToolItem
                && result.getItem() != base.getItem()) {
            // Runs at TAIL, after the vanilla result has copied the base's components including
            // damage.
            result.remove(DataComponents.DAMAGE);
        }
    }
}
