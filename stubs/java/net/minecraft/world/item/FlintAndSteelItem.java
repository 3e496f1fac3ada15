// Stand-in for Minecraft's FlintAndSteelItem: primes clicked TNT, else sets fire in front of the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canPerformAction(ItemInstance instance, ItemAbility ability) {
        return ItemAbilities.DEFAULT_FLINT_ACTIONS.contains(ability);
    }

    /** The world changes on the server; the client reports the same outcome. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        Player player = context.getPlayer();
        // Campfires and candles are not lit and no sound plays here; Minecraft's flint and steel
        // lights them and plays one.
        boolean tnt = state.getBlock() instanceof TntBlock;
        BlockPos firePos = pos.relative(context.getClickedFace());
        if (!tnt && !level.getBlockState(firePos).isAir()) {
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide()) {
            if (tnt) {
                state.onCaughtFire(level, pos, context.getClickedFace(), player);
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
            } else {
                level.setBlock(firePos, Blocks.FIRE.defaultBlockState(), 11);
                // NeoForge posts the place event for a block an item's use placed, and undoes it when cancelled.
                if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, firePos, Blocks.FIRE.defaultBlockState(), player)).isCanceled()) {
                    level.setBlock(firePos, Blocks.AIR.defaultBlockState(), 11);
                }
            }
            if (player != null) context.getItemInHand().hurtAndBreak(1, player, context.getHand().asEquipmentSlot());
        }
        return InteractionResult.SUCCESS;
    }
}
