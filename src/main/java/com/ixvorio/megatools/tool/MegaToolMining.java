package com.ixvorio.megatools.tool;

import com.ixvorio.megatools.Config;
import com.ixvorio.megatools.component.ToolSettings;
import com.ixvorio.megatools.items.ModTags;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.network.MegaToolBreakPayload;
import com.ixvorio.megatools.network.MegaToolPokePayload;
import com.ixvorio.megatools.network.OneHitHardBlocksPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Mining with a mega tool: blocks break in one hit. With delayed break on, the
 * client only breaks when its break permit allows it and reports each break to
 * the server, which then grants a short server-side permit. With One-Hit Hard
 * Blocks off, hard blocks that aren't paxel-mineable are mined at normal speed.
 */
public final class MegaToolMining {

    /** A dig speed that breaks any block in one tick. */
    private static final float INSTANT_SPEED = 10_000_000f;

    /** A game time far enough in the past that no permit ever matches it. */
    private static final long NEVER = -0x2000_0000_0000_0000L;
    /** Hardness from which a block counts as hard for One-Hit Hard Blocks. */
    private static final float HARD_BLOCK_HARDNESS = 5f;
    /** How many server ticks a granted break permit stays valid. */
    private static final int SERVER_PERMIT_TICKS = 5;

    /** Client game time of the last permitted break. */
    private static long clientLastBreak = NEVER;
    /** Client game time up to which mining counts as a fresh click. */
    private static long clientFreshUntil = NEVER;
    /** Reports whether the attack key is held. */
    private static BooleanSupplier clientAttackDown = () -> false;
    /** Whether the client is inside its mining tick; break permits are only claimed then. */
    private static boolean clientInTick;
    /** Last One-Hit Hard Blocks value reported to the server, resent on change. */
    private static @Nullable Boolean clientSentOneHitHardBlocks;

    /** Server side: each player's break permit expiry, in server game time. */
    private static final Map<UUID, Long> SERVER_PERMIT_UNTIL = new HashMap<>();
    /** Server side: players who turned One-Hit Hard Blocks off; absence means on. */
    private static final Set<UUID> SERVER_NO_ONE_HIT_HARD_BLOCKS = new HashSet<>();

    private MegaToolMining() {
    }

    /** Marks whether the client is inside its mining tick. */
    public static void setClientInTick(boolean inTick) {
        clientInTick = inTick;
    }

    public static void setClientAttackDownSupplier(BooleanSupplier supplier) {
        clientAttackDown = supplier;
    }

    /** A {@link MultiToolItem} whose tier is a mega tier. */
    public static boolean isMegaTool(ItemStack stack) {
        return stack.getItem() instanceof MultiToolItem multiTool && multiTool.getTier().isMega();
    }

    // ==================================================================
    // Dig speed
    // ==================================================================

    /**
     * The dig speed of a player holding a multi tool in the main hand.
     *
     * <ul>
     *   <li>Negative incoming speed: unchanged.
     *   <li>Broken tool: {@code 0}.
     *   <li>Breaking switched off: unchanged on zero-hardness blocks, otherwise {@code 0}.
     *   <li>Non-mega tier, creative, {@link ModTags#NOT_MINEABLE}, too hard for the
     *       tier, or a hard block without the right tool while One-Hit Hard Blocks is
     *       off: unchanged.
     *   <li>Server: instant with a permit or without delayed break, otherwise
     *       {@code -1} on zero-hardness blocks and {@code 0} elsewhere.
     *   <li>Client: instant on zero-hardness blocks or when the break permit
     *       allows it, otherwise {@code 0}.
     * </ul>
     */
    public static float finalDigSpeed(Player player, BlockState state, @Nullable BlockPos pos, float speedOfItem) {
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof MultiToolItem multiTool))
            return speedOfItem;
        // Negative speeds pass through untouched before any other rule, including the broken-tool
        // check.
        if (speedOfItem < 0f)
            return speedOfItem;
        if (MultiToolItem.isBroken(stack))
            return 0f;
        // Breaking switched off: only zero-hardness blocks still break, at plain speed.
        if (ToolData.hasFlag(stack, ToolSettings.BREAK_OFF))
            return pos != null && DisabledToolHandler.breaksInstantlyByHand(player.level(), pos, state)
                    ? speedOfItem : 0f;
        if (!multiTool.getTier().isMega())
            return speedOfItem;
        if (player.getAbilities().instabuild)
            return speedOfItem;

        if (state.is(ModTags.NOT_MINEABLE))
            return speedOfItem;
        if (multiTool.getTier().tooWeakFor(state))
            return speedOfItem;
        // One-Hit Hard Blocks off: hard blocks need the right tool for a one-hit break.
        if (!oneHitsHardBlocks(player) && isHardWithoutRightTool(player.level(), pos, state))
            return speedOfItem;

        boolean clientSide = player.level().isClientSide();
        boolean zeroHardness = isZeroHardness(player, state, Optional.ofNullable(pos));
        // The server never claims a permit itself; it only honours what grantServerBreak recorded
        // from a client break report.
        if (!clientSide) {
            // Server side: with delayed break, only break while the client's permit is valid.
            return !ToolData.hasFlag(stack, ToolSettings.DELAYED_BREAK)
                    || player.level().getGameTime() <= SERVER_PERMIT_UNTIL.getOrDefault(player.getUUID(), NEVER)
                    ? INSTANT_SPEED
                    : zeroHardness ? -1f : 0f;
        }
        // The client breaks zero-hardness blocks instantly even without a permit; onLeftClickBlock
        // gates those clicks instead.
        if (zeroHardness)
            return INSTANT_SPEED;
        return clientPermitsBreak(player, stack) ? INSTANT_SPEED : 0f;
    }

    /**
     * Client-side break permit: always granted without delayed break; otherwise on
     * a fresh click, once the hold delay has passed since the last break, or again
     * in the tick of the last break. Claiming it while mining records the break,
     * plays the local poke and, with delayed break, tells the server.
     */
    private static boolean clientPermitsBreak(Player player, ItemStack stack) {
        boolean delayedBreak = ToolData.hasFlag(stack, ToolSettings.DELAYED_BREAK);
        long clientNow = player.level().getGameTime();
        int minBreakTicks = Config.MEGA_TOOL_HOLD_DELAY_TICKS.get();
        boolean freshClick = clientNow <= clientFreshUntil;
        // Example: with a hold delay of 4 and the last break at tick 100, breaks are permitted at
        // 100 and from 104 on, but not at 101 to 103, unless a fresh click is pending.
        boolean permitted = !delayedBreak || freshClick
                || clientNow - clientLastBreak >= minBreakTicks
                || clientNow == clientLastBreak;
        // Only a claim during the mining tick records a break; other queries just read the permit,
        // and the same-tick check stops duplicate pokes and packets.
        if (permitted && isClientMining(player) && clientNow != clientLastBreak) {
            clientLastBreak = clientNow;
            // A fresh click is used up by the first break it allows.
            clientFreshUntil = NEVER;
            MegaToolPoke.triggerLocal();
            // Lets the server grant its own short break permit.
            if (delayedBreak) ClientPacketDistributor.
                    sendToServer(MegaToolBreakPayload.INSTANCE);
        }
        return permitted;
    }

    /**
     * The One-Hit Hard Blocks setting: the client reads its own config, the
     * server the value reported via {@link #setServerOneHitHardBlocks}.
     */
    private static boolean oneHitsHardBlocks(Player player) {
        return player.level().isClientSide()
                ? Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.get()
                : !SERVER_NO_ONE_HIT_HARD_BLOCKS.contains(player.getUUID());
    }

    /**
     * A block that isn't paxel-mineable, isn't cobweb, and has a hardness of at
     * least {@link #HARD_BLOCK_HARDNESS}.
     */
    private static boolean isHardWithoutRightTool(BlockGetter level, @Nullable BlockPos pos, BlockState state) {
        // Cobweb is excluded so it keeps its one-hit break regardless of hardness.
        return !state.is(ModTags.MINEABLE_WITH_PAXEL) && !state.is(Blocks.COBWEB)
                && state.getDestroySpeed(level, pos != null ? pos : BlockPos.ZERO) >= HARD_BLOCK_HARDNESS;
    }

    /** Whether the block at the given position has zero hardness; {@code false} without a position. */
    private static boolean isZeroHardness(Player player, BlockState state, Optional<BlockPos> digTargetPosition) {
        // Absent position means no hardness check, so the block is never treated as zero-hardness.
        return digTargetPosition.isPresent()
                && state.getDestroySpeed(player.level(), digTargetPosition.get()) == 0f;
    }

    /** Whether the client is in its mining tick with the attack key held or a fresh click pending. */
    private static boolean isClientMining(Player player) {
        return clientInTick && (clientAttackDown.getAsBoolean() || player.level().getGameTime() <= clientFreshUntil);
    }

    // ==================================================================
    // Client
    // ==================================================================

    /** Resets the client state, e.g. on connect or disconnect. */
    public static void resetClient() {
        clientLastBreak = NEVER;
        clientFreshUntil = NEVER;
        clientSentOneHitHardBlocks = null;
    }

    /** Sends the One-Hit Hard Blocks setting to the server when it hasn't been sent or has changed. */
    public static void syncClientSetting() {
        boolean oneHitHardBlocks = Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.get();
        // Null means nothing sent since the last reset, forcing a send after connecting.
        if (clientSentOneHitHardBlocks == null || clientSentOneHitHardBlocks != oneHitHardBlocks) {
            clientSentOneHitHardBlocks = oneHitHardBlocks;
            ClientPacketDistributor.sendToServer(new OneHitHardBlocksPayload(oneHitHardBlocks));
        }
    }

    // ==================================================================
    // Settings and permits
    // ==================================================================

    /** Stores the player's One-Hit Hard Blocks setting from {@link OneHitHardBlocksPayload}. */
    public static void setServerOneHitHardBlocks(Player player, boolean oneHitHardBlocks) {
        if (oneHitHardBlocks)
            SERVER_NO_ONE_HIT_HARD_BLOCKS.remove(player.getUUID());
        else
            SERVER_NO_ONE_HIT_HARD_BLOCKS.add(player.getUUID());
    }

    /** Client side: treats mining as a fresh click for the next two ticks. */
    public static void markClientFreshClick(long clientGameTimeNow) {
        // Example: a click at tick 50 counts as fresh through tick 52 inclusive.
        clientFreshUntil = clientGameTimeNow + 2;
    }

    /** Server side: lets the player break for the next {@link #SERVER_PERMIT_TICKS} ticks. */
    public static void grantServerBreak(Player player) {
        // Example: granted at tick 200, the server allows breaks through tick 205.
        SERVER_PERMIT_UNTIL.put(player.getUUID(), player.level().getGameTime() + SERVER_PERMIT_TICKS);
    }

    // ==================================================================
    // Events
    // ==================================================================

    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        ItemStack stack = player.getMainHandItem();

        if (!isMegaTool(stack))
            return;

        BlockState state = event.getLevel().getBlockState(event.getPos());

        // Client side: zero-hardness blocks break on click, so the click is held
        // back unless the break permit allows it.
        if (event.getLevel().isClientSide() && !player.getAbilities().instabuild
                && !MultiToolItem.isBroken(stack)
                && !ToolData.hasFlag(stack, ToolSettings.BREAK_OFF)) {
            PlayerInteractEvent.LeftClickBlock.Action action = event.getAction();
            // Only the start of a click and client hold are gated; other actions pass unchanged.
            if (action != PlayerInteractEvent.LeftClickBlock.Action.START
                    && action != PlayerInteractEvent.LeftClickBlock.Action.CLIENT_HOLD)
                return;
            // These mirror finalDigSpeed: only zero-hardness blocks the tool would mine are gated
            // here, since dig speed can't hold back an instant break.
            if (event.getUseItem().isFalse() || state.is(ModTags.NOT_MINEABLE)
                    || ((MultiToolItem) stack.getItem()).getTier().tooWeakFor(state)
                    || !isZeroHardness(player, state, Optional.of(event.getPos())))
                return;
            if (!clientPermitsBreak(player, stack))
                event.setUseItem(TriState.FALSE);
        }
    }

    /** Server side: a break uses up the player's permit and plays the poke for watching players. */
    public static void onBlockBroken(BreakBlockEvent event) {
        Player player = event.getPlayer();
        if (player == null || !isMegaTool(player.getMainHandItem()))
            return;
        // Permits only exist on the server, so the client side is left alone.
        if (event.getLevel().isClientSide())
            return;
        // A break uses up the permit, so the next break needs another report from the client.
        SERVER_PERMIT_UNTIL.remove(player.getUUID());
        broadcastPoke(player);
    }

    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        ItemStack stack = player.getMainHandItem();

        // Broken tools cannot attack, so they send no poke.
        if (!player.level().isClientSide() && isMegaTool(stack) && !MultiToolItem.isBroken(stack))
            broadcastPoke(player);
    }

    /** Sends {@link MegaToolPokePayload} to all players tracking this player. */
    private static void broadcastPoke(Player player) {
        PacketDistributor.sendToPlayersTrackingEntity(player, new MegaToolPokePayload(player.getId()));
    }

    // ==================================================================
    // Clean-up
    // ==================================================================

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both maps are keyed by player and would otherwise keep entries after logout.
        SERVER_PERMIT_UNTIL.remove(event.getEntity().getUUID());
        SERVER_NO_ONE_HIT_HARD_BLOCKS.remove(event.getEntity().getUUID());
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        SERVER_PERMIT_UNTIL.clear();
        SERVER_NO_ONE_HIT_HARD_BLOCKS.clear();
    }
}
