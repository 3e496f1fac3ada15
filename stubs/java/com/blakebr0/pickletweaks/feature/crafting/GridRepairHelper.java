// Stand-in for PickleTweaks' GridRepairHelper: its grid repair blacklist (target of the mod's PickleTweaks mixin).
package com.blakebr0.pickletweaks.feature.crafting;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.item.Item;

public final class GridRepairHelper {
    /** Items PickleTweaks' config keeps out of grid repair. */
    public static final Set<Item> BLACKLIST = new HashSet<>();

    private GridRepairHelper() {
    }

    public static boolean isBlacklisted(Item item) {
        return BLACKLIST.contains(item);
    }
}
