// Stand-in for Sophisticated Inventory Interactions' ScreenInteractionInjector: a per-screen context cache (target of the mod's mixin).
package net.p3pp3rf1y.sophisticatedinventoryinteractions.client;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public class ScreenInteractionInjector {
    private final Map<AbstractContainerScreen<?>, Optional<?>> contexts = new WeakHashMap<>();

    /** The screen's interaction context (here its menu), resolved once and cached. */
    public Optional<?> getOrResolveScreenContext(AbstractContainerScreen<?> screen) {
        return contexts.computeIfAbsent(screen, s -> Optional.of(s.getMenu()));
    }
}
