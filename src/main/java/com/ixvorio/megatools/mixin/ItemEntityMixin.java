/*
 * Hooks a dropped item's fire-immunity check and both damage entry points. The two damage hooks
 * share one test in resists, so the server and the client ignore the same hits.
 */
package com.ixvorio.megatools.mixin;

import com.ixvorio.megatools.tool.ToolSwapper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Protects dropped items: a stack carrying a fireproof tool is fire immune and resists the damage that
 * tool resists, and a mega tool resists all damage that does not bypass invulnerability. The rules live
 * in {@link ToolSwapper}.
 */
@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {

    /**
     * Runs at RETURN so the vanilla answer is seen first. It only turns false into true and never
     * overrides an item that is already fire immune. The fireproof check is asked about the
     * in-fire damage source.
     */
    @Inject(method = "fireImmune", at = @At("RETURN"), cancellable = true)
    private void megatools$fireImmune(CallbackInfoReturnable<Boolean> cir) {
        ItemEntity self = (ItemEntity) (Object) this;
        if (!cir.getReturnValueZ()
                && ToolSwapper.carriesFireproofTool(
                        self.getItem(), self.damageSources().inFire())) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Cancels at HEAD and returns false, as if no damage was dealt, so the vanilla hurt logic
     * never runs for a resisted source.
     */
    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void megatools$hurtServer(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (resists(((ItemEntity) (Object) this).getItem(), source)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Mirrors the server hook on the client so both sides apply the same rule.
     */
    @Inject(method = "hurtClient", at = @At("HEAD"), cancellable = true)
    private void megatools$hurtClient(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        if (resists(((ItemEntity) (Object) this).getItem(), source)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * By operator precedence this reads as fireproof OR (mega tool AND source does not bypass
     * invulnerability). So a source that carriesFireproofTool accepts is resisted even if it
     * bypasses invulnerability, while a mega tool still takes bypassing damage.
     */
    private static boolean resists(ItemStack stack, DamageSource source) {
        return ToolSwapper.carriesFireproofTool(stack, source)
                || ToolSwapper.holdsMegaTool(stack)
                        && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }
}
