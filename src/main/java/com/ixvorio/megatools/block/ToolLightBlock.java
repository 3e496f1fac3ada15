package com.ixvorio.megatools.block;

import com.ixvorio.megatools.tool.ToolLightManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The invisible light that {@link ToolLightManager} places around a player holding a lit tool.
 * LEVEL is its light level; WATERLOGGED is set when it was placed into a water source.
 */
public class ToolLightBlock extends Block {
    /**
     * The range 0 to 15 matches the game's light levels.
     */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public ToolLightBlock(Properties properties) {
        super(properties);
        // A new light starts at level 15 and dry; WATERLOGGED must be set on the state when the
        // cell held water.
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 15).setValue(WATERLOGGED, false));
    }

    /** What the cell holds once the light is cleared: the water it was placed into, else air. */
    public static BlockState emptyState(BlockState state) {
        // Giving back water rather than air keeps a light cleared from a water source from leaving
        // a hole in the water.
        return state.getValue(WATERLOGGED) ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties have to be added here, or setValue in the constructor throws for an
        // unknown property.
        builder.add(LEVEL, WATERLOGGED);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged light reports a still water source, so the cell keeps acting as water
        // while the light sits in it.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Nothing is drawn, and with the empty shape below the crosshair never picks the light
        // out.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // Every state ticks randomly, so a light left behind gets to check itself in randomTick.
        return true;
    }

    /** A light left behind (its chunk unloaded during the fade) clears itself once nobody holds or fades it. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!ToolLightManager.isActiveLight(level, pos)) {
            // UPDATE_ALL notifies neighbours and clients, so the light and any restored water show
            // up around the cell.
            level.setBlock(pos, emptyState(state), Block.UPDATE_ALL);
        }
    }
}
