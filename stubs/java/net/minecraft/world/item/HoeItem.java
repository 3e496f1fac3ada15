// Stand-in for Minecraft's HoeItem: tills grass, dirt or path into farmland when the stack can perform HOE_TILL.
package net.minecraft.world.item;

import java.util.Set;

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

public class HoeItem extends Item {
    /**
     * Coarse and rooted dirt are not tillable here, unlike Minecraft, which turns them into dirt;
     * no tilling sound plays and no NeoForge tool-modification event fires either.
     */
    private static final Set<Block> TILLABLES = Set.of(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.DIRT_PATH);

    public HoeItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canPerformAction(ItemInstance instance, ItemAbility ability) {
        return ItemAbilities.DEFAULT_HOE_ACTIONS.contains(ability);
    }

    /** Only from above or the side, with air above the block; the block changes on the server. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!TILLABLES.contains(level.getBlockState(pos).getBlock()) || context.getClickedFace() == Direction.DOWN
                || !level.getBlockState(pos.above()).isAir()
                || !stack.getItem().canPerformAction(stack, ItemAbilities.HOE_TILL)) {
            return InteractionResult.PASS;
        }
        Player player = context.getPlayer();
        if (!level.isClientSide()) {
            level.setBlock(pos, Blocks.FARMLAND.defaultBlockState(), 11);
            if (player != null) stack.hurtAndBreak(1, player, context.getHand().asEquipmentSlot());
        }
        return InteractionResult.SUCCESS;
    }
}
