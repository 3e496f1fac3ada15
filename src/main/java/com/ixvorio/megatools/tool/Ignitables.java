package com.ixvorio.megatools.tool;

import com.ixvorio.megatools.MegaTools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Recognizes TNT-like blocks: {@link TntBlock} and any block class that overrides
 * {@code onCaughtFire}. A modded ignitable block that doesn't override
 * {@code onCaughtFire} is not recognized.
 */
public final class Ignitables {

    /** Per block class: whether it overrides {@code onCaughtFire}. Each class is probed only once. */
    private static final Map<Class<?>, Boolean> CACHE = new ConcurrentHashMap<>();

    private Ignitables() {
    }

    /** Whether the block is TNT or overrides {@code onCaughtFire}; the answer is cached per block class. */
    public static boolean isTnt(BlockState state) {
        Block block = state.getBlock();
        // TntBlock needs no reflective lookup.
        return block instanceof TntBlock || CACHE.computeIfAbsent(
                block.getClass(), Ignitables::overridesOnCaughtFire);
    }

    private static boolean overridesOnCaughtFire(Class<?> blockClass) {
        try {
            // getMethod finds public methods including inherited ones, so the declaring class may
            // be a superclass, not blockClass itself.
            Class<?> declaring = blockClass
                    .getMethod(
                            "onCaughtFire",
                            BlockState.class,
                            Level.class,
                            BlockPos.class,
                            Direction.class,
                            LivingEntity.class
                    )
                    .getDeclaringClass();
            // The inherited interface default must not count as an override.
            return !declaring.isInterface();
        } catch (NoSuchMethodException | SecurityException e) {
            // A failed lookup is cached as false like any other answer, so the class is never
            // probed again.
            MegaTools.LOGGER.debug("Could not check {} for onCaughtFire", blockClass.getName(), e);
            return false;
        }
    }

}
