package com.ixvorio.megatools.tool;

import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.component.ToolSettings;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Handles broken tools and tools with breaking or attacking switched off. A broken
 * tool neither breaks blocks nor attacks. With breaking switched off, only blocks
 * with zero hardness still break (all paths share {@link #breaksInstantlyByHand});
 * with attacking switched off, living entities other than armor stands can't be
 * attacked. Blocked actions show an action-bar message.
 */
public final class DisabledToolHandler {

    private DisabledToolHandler() {
    }

    /** Only breaking is gated here: placing blocks and block interaction stay allowed. */
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        ItemStack tool = player.getMainHandItem();
        // A broken tool cancels the whole click, not just the item use.
        if (MultiToolItem.isBroken(tool)) {
            event.setCanceled(true);
            MultiToolItem.showBrokenMessage(player);
            return;
        }
        if (!isSwitchedOff(tool, ToolSettings.BREAK_OFF))
            return;
        // Zero-hardness blocks stay breakable.
        if (breaksInstantlyByHand(event.getLevel(), event.getPos(), event.getLevel().getBlockState(event.getPos())))
            return;
        // Creative breaks on click, so only cancelling stops it; in survival, denying item use is
        // enough and left-click interaction still reaches the block.
        if (player.getAbilities().instabuild)
            // Creative players break instantly, so the whole click is consumed.
            event.setCanceled(true);
        else
            event.setUseItem(TriState.FALSE);
        // Only shown when the break was actually blocked; zero-hardness blocks return earlier
        // without a message.
        showMessage(player, "message.megatools.break_disabled");
    }

    /**
     * Cancels the break when the held tool is broken, or has breaking switched off
     * and the block doesn't have zero hardness.
     */
    public static void onBlockBroken(BreakBlockEvent event) {
        Player player = event.getPlayer();
        // Breaks with no player behind them are never gated here.
        if (player == null)
            return;
        ItemStack tool = player.getMainHandItem();
        // Server-side backstop for the click handler, using the same zero-hardness rule so client
        // and server agree on which blocks still break.
        if (MultiToolItem.isBroken(tool))
            event.setCanceled(true);
        else if (isSwitchedOff(tool, ToolSettings.BREAK_OFF)
                && !breaksInstantlyByHand(event.getLevel(), event.getPos(), event.getState()))
            event.setCanceled(true);
    }

    /** Whether the block has zero hardness, so even an empty hand breaks it instantly. */
    public static boolean breaksInstantlyByHand(BlockGetter level, BlockPos pos, BlockState state) {
        // Exactly zero only; a hardness of 0.1 still counts as not breakable with breaking off.
        return state.getDestroySpeed(level, pos) == 0f;
    }

    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        ItemStack tool = player.getMainHandItem();
        if (MultiToolItem.isBroken(tool)) {
            event.setCanceled(true);
            MultiToolItem.showBrokenMessage(player);
            return;
        }
        if (isSwitchedOff(tool, ToolSettings.ATTACK_OFF) && isAttackable(event.getTarget())) {
            event.setCanceled(true);
            showMessage(player, "message.megatools.attack_disabled");
        }
    }

    /** Living entities other than armor stands count as attack targets. */
    private static boolean isAttackable(Entity target) {
        return target instanceof LivingEntity && !(target instanceof ArmorStand);
    }

    private static boolean isSwitchedOff(ItemStack stack, int flag) {
        // Also requires the item to be a multi tool, so a flag check on any other stack is always
        // false.
        return stack.getItem() instanceof MultiToolItem && ToolData.hasFlag(stack, flag);
    }

    /** Shows the overlay message on the client side only. */
    private static void showMessage(Player player, String key) {
        // Event handlers run on both sides; showing on the client only avoids a second copy of the
        // message.
        if (player.level().isClientSide())
            player.sendOverlayMessage(Component.translatable(key).withStyle(ChatFormatting.YELLOW));
    }
}
