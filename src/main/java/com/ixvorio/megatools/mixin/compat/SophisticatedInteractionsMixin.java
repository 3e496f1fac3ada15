/*
 * Cancels Sophisticated Interactions' screen-context lookup at its start for the two megatools
 * screens and leaves every other screen to the original method. @Pseudo lets the mixin load when
 * the target class is absent, and require = 0 keeps a missing method from failing the game.
 */
package com.ixvorio.megatools.mixin.compat;

import com.ixvorio.megatools.client.SwapRulesScreen;
import com.ixvorio.megatools.client.ToolScreen;

import java.util.Optional;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips Sophisticated Interactions' screen-context resolution for the megatools
 * ToolScreen / SwapRulesScreen by returning an empty context for them.
 */
@Pseudo
@Mixin(targets = "net.p3pp3rf1y.sophisticatedinventoryinteractions.client.ScreenInteractionInjector", remap = false)
public abstract class SophisticatedInteractionsMixin {

    /**
     * Runs at the head of the target method, before it resolves or caches anything.
     */
    @Inject(method = "getOrResolveScreenContext", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void megatools$skipOwnScreens(AbstractContainerScreen<?> screen,
                                          CallbackInfoReturnable<Optional<?>> cir) {
        // Any other screen returns without touching cir, so the original lookup runs as usual.
        if (screen instanceof ToolScreen || screen instanceof SwapRulesScreen) {
            // Setting a return value on a cancellable callback also stops the rest of the target
            // method.
            cir.setReturnValue(Optional.empty());
        }
    }
}
