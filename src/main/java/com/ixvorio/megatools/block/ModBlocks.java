/*
 * Registers the mod's blocks on a deferred register, which creates them only after register hands
 * it the mod event bus.
 */
package com.ixvorio.megatools.block;

import com.ixvorio.megatools.MegaTools;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MegaTools.MODID);

    /**
     * tool_light is an invisible, replaceable light source: no collision, no drops, unbreakable by
     * mining because of its negative hardness, destroyed when pushed, and its light level is read
     * from the block state's LEVEL property.
     */
    public static final DeferredBlock<ToolLightBlock> TOOL_LIGHT = BLOCKS.registerBlock(
            "tool_light",
            ToolLightBlock::new,
            properties -> properties.replaceable()
                    .noCollision()
                    .noOcclusion()
                    .noLootTable()
                    .strength(-1.0F, 3_600_000.8F)
                    .pushReaction(PushReaction.DESTROY)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .isSuffocating((state, level, pos) -> false)
                    .isViewBlocking((state, level, pos) -> false)
                    .lightLevel(state -> state.getValue(ToolLightBlock.LEVEL)));

    private ModBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
