package com.ixvorio.megatools.mixin.compat;

import com.ixvorio.megatools.items.MultiToolItem;

import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Returns {@code true} from PickleTweaks' {@code isBlacklisted} whenever the repair
 * target is a {@link MultiToolItem}, so PickleTweaks' grid repair skips megatools items.
 * require=0 + @Pseudo means the mixin is ignored if PickleTweaks isn't on the classpath.
 */
@Pseudo
@Mixin(targets = "com.blakebr0.pickletweaks.feature.crafting.GridRepairHelper", remap = false)
public abstract class PickleTweaksGridRepairMixin {

    /**
     * require = 0 keeps a missing or renamed isBlacklisted from failing the mixin; the static
     * handler matches a static target method.
     */
    @Inject(method = "isBlacklisted", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void megatools$ownRepairRecipes(Item item, CallbackInfoReturnable<Boolean> cir) {
        // Other items fall through to PickleTweaks' own blacklist check, since the callback is
        // left uncancelled.
        if (item instanceof MultiToolItem) {
            cir.setReturnValue(true);
        }
    }
}
