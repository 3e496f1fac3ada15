// Stand-in for Minecraft's AxeItem: strips a log when the used stack can perform AXE_STRIP.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class AxeItem extends Item {
    /**
     * Only oak logs strip here, while Minecraft's axe strips every log and wood type and also
     * scrapes and unwaxes copper.
     */
    private static final Map<Block, Block> STRIPPABLES = Map.of(Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG);

    public AxeItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canPerformAction(ItemInstance instance, ItemAbility ability) {
        return ItemAbilities.DEFAULT_AXE_ACTIONS.contains(ability);
    }

    /** The block changes on the server; the client reports success so the hand swings. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Block stripped = STRIPPABLES.get(level.getBlockState(pos).getBlock());
        if (stripped == null || !stack.getItem().canPerformAction(stack, ItemAbilities.AXE_STRIP)) {
            return InteractionResult.PASS;
        }
        Player player = context.getPlayer();
        if (!level.isClientSide()) {
            // The default state drops the log's axis, which Minecraft keeps.
            level.setBlock(pos, stripped.defaultBlockState(), 11);
            if (player != null) stack.hurtAndBreak(1, player, context.getHand().asEquipmentSlot());
        }
        return InteractionResult.SUCCESS;
    }
}
