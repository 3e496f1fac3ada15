// Stand-in for Minecraft's ShovelItem: flattens grass or dirt into a path when the stack can perform SHOVEL_FLATTEN.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class ShovelItem extends Item {
    /**
     * Only grass and dirt flatten here; the game also flattens podzol, coarse dirt, mycelium and
     * rooted dirt, and its shovels also put out campfires, which this stub does not.
     */
    private static final Map<Block, Block> FLATTENABLES = Map.of(Blocks.GRASS_BLOCK, Blocks.DIRT_PATH, Blocks.DIRT, Blocks.DIRT_PATH);

    public ShovelItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canPerformAction(ItemInstance instance, ItemAbility ability) {
        return ItemAbilities.DEFAULT_SHOVEL_ACTIONS.contains(ability);
    }

    /** Only from above or the side, with air above the block; the block changes on the server. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Block path = FLATTENABLES.get(level.getBlockState(pos).getBlock());
        if (path == null || context.getClickedFace() == Direction.DOWN || !level.getBlockState(pos.above()).isAir()
                || !stack.getItem().canPerformAction(stack, ItemAbilities.SHOVEL_FLATTEN)) {
            return InteractionResult.PASS;
        }
        Player player = context.getPlayer();
        if (!level.isClientSide()) {
            level.setBlock(pos, path.defaultBlockState(), 11);
            if (player != null) stack.hurtAndBreak(1, player, context.getHand().asEquipmentSlot());
        }
        return InteractionResult.SUCCESS;
    }
}
