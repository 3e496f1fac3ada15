package com.ixvorio.megatools.mixin;

import com.ixvorio.megatools.tool.ToolSwapper;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A swapped-out tool that breaks hands its Mega tool back: {@link ToolSwapper#onToolBreaking} runs
 * just before the worn-through stack is used up, while it still carries its stamp.
 */
@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    /**
     * The descriptor must match the game's method exactly, or the injection fails at load; before
     * shrink the stack still has its count and components.
     */
    @Inject(method = "hurtAndBreak(ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/EquipmentSlot;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;shrink(I)V"))
    private void megatools$toolBreaking(int amount, LivingEntity entity, EquipmentSlot slot, CallbackInfo ci) {
        // The double cast is how a mixin refers to the ItemStack it is merged into.
        ToolSwapper.onToolBreaking((ItemStack) (Object) this, entity);
    }
}
