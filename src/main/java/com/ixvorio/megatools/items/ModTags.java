/*
 * Defines tag keys in the mod's namespace for blocks and items, built with MegaTools.id so that
 * each key names a path under the mod id. The keys only name tags; which blocks or items belong to
 * them is decided by tag data loaded at runtime, and that membership can change on reload.
 */
package com.ixvorio.megatools.items;

import com.ixvorio.megatools.MegaTools;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ModTags {
    /**
     * Holds constants only and is never instantiated.
     */
    private ModTags() {}

    public static final TagKey<Block> MINEABLE_WITH_PAXEL = TagKey.create(Registries.BLOCK,
            MegaTools.id("mineable/paxel"));

    public static final TagKey<Block> NOT_MINEABLE = TagKey.create(Registries.BLOCK,
            MegaTools.id("not_mineable"));

    /**
     * One block tag for each optional allthemodium-tier Mega Tool, matching the three tiers whose
     * items ModItems registers only when that mod is loaded.
     */
    public static final TagKey<Block> NEEDS_ALLTHEMODIUM_MEGA_TOOL = TagKey.create(Registries.BLOCK,
            MegaTools.id("needs_allthemodium_mega_tool"));

    public static final TagKey<Block> NEEDS_VIBRANIUM_MEGA_TOOL = TagKey.create(Registries.BLOCK,
            MegaTools.id("needs_vibranium_mega_tool"));

    public static final TagKey<Block> NEEDS_UNOBTAINIUM_MEGA_TOOL = TagKey.create(Registries.BLOCK,
            MegaTools.id("needs_unobtainium_mega_tool"));

    public static final TagKey<Block> BRUSHABLE = TagKey.create(Registries.BLOCK,
            MegaTools.id("brushable"));

    public static final TagKey<Item> STORABLE_ITEM = TagKey.create(Registries.ITEM,
            MegaTools.id("storable_item"));

    public static final TagKey<Item> TORCHES = TagKey.create(Registries.ITEM,
            MegaTools.id("torches"));
}
