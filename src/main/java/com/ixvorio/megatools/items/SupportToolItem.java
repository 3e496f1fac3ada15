package com.ixvorio.megatools.items;

import net.minecraft.world.item.Item;

/** Slotted into a multi-tool, it unlocks the shear, brush and ignite abilities. */
public class SupportToolItem extends Item {
    public SupportToolItem(Properties properties) {
        // Forced to one per stack, whatever properties the caller passes in.
        super(properties.stacksTo(1));
    }
}
