// Stand-in for Minecraft's BaseTorchBlock: the torch and wall torch blocks (small, no collision).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BaseTorchBlock extends Block {
    private static final VoxelShape SHAPE = Shapes.box(0.375, 0, 0.375, 0.625, 0.625, 0.625);

    public BaseTorchBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Wall torches get this upright shape too; Minecraft shapes them by facing.
        return SHAPE;
    }
}
