// Stand-in for NeoForge's IBlockExtension (the part the mod reaches): the fire hook, declared in an interface as NeoForge does.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public interface BlockExtension {
    /** Whether the block reacts to being set on fire (TNT primes); plain blocks do not. */
    default boolean onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction direction, @Nullable LivingEntity igniter) {
        return false;
    }
}
