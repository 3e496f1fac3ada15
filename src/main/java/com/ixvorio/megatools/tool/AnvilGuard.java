package com.ixvorio.megatools.tool;

import com.ixvorio.megatools.items.MultiToolItem;

import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * Cancels the anvil update whenever the right input is a multi tool, so it can
 * never be combined into another item at an anvil.
 */
public final class AnvilGuard {

    private AnvilGuard() {
    }

    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        // Only the right slot is checked; a multi tool in the left slot is not blocked here.
        if (event.getRight().getItem() instanceof MultiToolItem)
            event.setCanceled(true);
    }
}
