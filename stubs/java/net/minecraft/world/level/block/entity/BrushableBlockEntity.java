// Stand-in for Minecraft's BrushableBlockEntity: counts brush strokes; the tenth uncovers the item and turns the block plain.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BrushableBlockEntity extends BlockEntity {
    public static final int BRUSHES_TO_BREAK = 10;
    private static final int BRUSH_COOLDOWN_TICKS = 10;
    private int brushCount;
    private long coolDownEndsAtTick;
    private ItemStack item = ItemStack.EMPTY;

    public BrushableBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }

    /** One brush stroke at gameTime; true once the block is brushed out (item dropped, block turned plain). */
    public boolean brush(long gameTime, ServerLevel level, LivingEntity user, Direction direction, ItemStack brush) {
        if (gameTime < coolDownEndsAtTick) return false;
        coolDownEndsAtTick = gameTime + BRUSH_COOLDOWN_TICKS;
        // Strokes add up with no decay, unlike Minecraft, where progress falls back once brushing
        // pauses long enough; the block also shows no dusted stages here.
        if (++brushCount < BRUSHES_TO_BREAK) return false;
        if (!item.isEmpty()) {
            BlockPos out = worldPosition.relative(direction);
            level.addFreshEntity(new ItemEntity(level, out.getX() + 0.5, out.getY() + 0.5, out.getZ() + 0.5, item.copy()));
            item = ItemStack.EMPTY;
        }
        Block plain = getBlockState().getBlock() instanceof BrushableBlock brushable ? brushable.getTurnsInto() : getBlockState().getBlock();
        level.setBlock(worldPosition, plain.defaultBlockState(), Block.UPDATE_ALL);
        return true;
    }
}
