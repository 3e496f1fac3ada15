// Stand-in for Minecraft's BrushItem: while held in use, brushes the suspicious block the user looks at.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/**
 * Unlike Minecraft, there is no useOn here, so clicking a block with the brush does not start
 * using it.
 */
public class BrushItem extends Item {
    private static final double REACH = 5.0;

    public BrushItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canPerformAction(ItemInstance instance, ItemAbility ability) {
        return ItemAbilities.DEFAULT_BRUSH_ACTIONS.contains(ability);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 200;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BRUSH;
    }

    /** Every 10 ticks of use, one stroke on the brushable block in view; looking at nothing ends the use. */
    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        // The ray reaches a fixed 5 blocks, not the player's interaction range as in Minecraft;
        // any living entity brushes, not only players, and no sound or particles play.
        Vec3 eye = entity.getEyePosition();
        Vec3 look = entity.getViewVector(1.0F);
        BlockPos previous = BlockPos.containing(eye.x, eye.y, eye.z);
        for (double d = 0; d <= REACH; d += 0.05) {
            BlockPos pos = BlockPos.containing(eye.x + look.x * d, eye.y + look.y * d, eye.z + look.z * d);
            if (pos.equals(previous)) continue;
            if (!level.getBlockState(pos).isAir()) {
                if ((getUseDuration(stack, entity) - remainingUseDuration + 1) % 10 == 5 && !level.isClientSide()
                        && level.getBlockEntity(pos) instanceof BrushableBlockEntity brushable
                        && brushable.brush(level.getGameTime(), (ServerLevel) level, entity, face(pos, previous), stack)) {
                    stack.hurtAndBreak(1, entity, entity.getUsedItemHand().asEquipmentSlot());
                }
                return;
            }
            previous = pos;
        }
        entity.releaseUsingItem();
    }

    /** The face of {@code pos} that the ray came through from {@code from}. */
    private static Direction face(BlockPos pos, BlockPos from) {
        if (from.getX() != pos.getX()) return from.getX() > pos.getX() ? Direction.EAST : Direction.WEST;
        if (from.getY() != pos.getY()) return from.getY() > pos.getY() ? Direction.UP : Direction.DOWN;
        return from.getZ() > pos.getZ() ? Direction.SOUTH : Direction.NORTH;
    }
}
