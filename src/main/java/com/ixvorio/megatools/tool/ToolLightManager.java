package com.ixvorio.megatools.tool;

import com.ixvorio.megatools.Config;
import com.ixvorio.megatools.block.ModBlocks;
import com.ixvorio.megatools.block.ToolLightBlock;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.network.protocol.game.ClientboundLightUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Gives a held light source real light: an invisible {@link ToolLightBlock}
 * placed near the player's eye, moved as the player moves and cleared again
 * shortly after it is vacated.
 *
 * <p>The light only moves when the eye leaves the current cell (with
 * hysteresis) or the block there is gone. Chunks recently sent to players
 * get their light sections re-pushed after a nearby light change.
 */
public final class ToolLightManager {

    /** Light level of a placed tool light. */
    public static final int LIGHT_LEVEL = 15;

    /** Block-update flags used when placing or clearing a light. */
    public static final int SET_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    /** Ticks a vacated light lingers before it is cleared. */
    private static final int FADE_TICKS = 4;

    /** How far the eye may stray outside the current cell before the light moves. */
    private static final double CELL_HYSTERESIS = 0.3;

    /** Reach from the head cell within which a light is kept when no free cell is found. */
    private static final int KEEP_REACH = 2;

    /** Ticks after a chunk send during which light changes near it are re-pushed. */
    private static final int RESYNC_WINDOW = 300;

    /** Ticks after a nearby light change before affected tracked chunks get one resend. */
    private static final int RESYNC_DELAY = 5;

    /** Largest extent of a portal frame; bounds the flood fill. */
    private static final int PORTAL_SIZE = 21;

    /** Block distance a light change can reach. */
    private static final int LIGHT_REACH = 14;

    /**
     * Identity of one cell in one dimension; used as the key of FADING and to match a cell against
     * every player's light.
     */
    private record LightKey(ResourceKey<Level> dimension, BlockPos pos) {}

    /** One player's light cell. */
    private static final class PlayerLight {
        final ResourceKey<Level> dimension;
        /** The placed light; null when there is none. */
        BlockPos pos;

        PlayerLight(ResourceKey<Level> dimension) {
            this.dimension = dimension;
        }

        /**
         * Dimensions are compared by reference, since the PlayerLight and the key both take the
         * key straight from a level's dimension().
         */
        boolean uses(LightKey key) {
            return this.dimension == key.dimension() && key.pos().equals(this.pos);
        }
    }

    private static final Map<UUID, PlayerLight> PLAYERS = new HashMap<>();
    /** Vacated cells mid-fade, mapped to the tick they get cleared. */
    private static final Map<LightKey, Long> FADING = new HashMap<>();
    /** Players whose shader provides the held light; see {@link #setShaderLight}. */
    private static final Set<UUID> SHADER_LIGHT = new HashSet<>();
    /** Per player, the chunks recently sent to them → the tick they were sent. */
    private static final Map<UUID, Long2LongOpenHashMap> RECENT_CHUNKS = new HashMap<>();
    /** Per player, per chunk, the light sections changed and when the resend is due. */
    private static final Map<UUID, Long2ObjectOpenHashMap<Resync>> RESYNC = new HashMap<>();

    private static final class Resync {
        final ResourceKey<Level> dimension;
        final BitSet sections = new BitSet();
        /** Due tick; keeps sliding while changes keep landing near this chunk. */
        long due;

        Resync(ResourceKey<Level> dimension) {
            this.dimension = dimension;
        }
    }

    private ToolLightManager() {}

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Fake players never carry a light.
        if (player instanceof FakePlayer) return;

        boolean wielding = Config.HELD_LIGHT.get()
                && LightSources.isHoldingLight(player)
                && player.isAlive()
                && !player.isSpectator()
                && !SHADER_LIGHT.contains(player.getUUID());
        if (!wielding) {
            // Removing the entry and releasing lets the light fade out rather than vanish. The
            // emptiness check only skips the map lookup when no player holds a light.
            if (!PLAYERS.isEmpty()) release(player.level().getServer(), PLAYERS.remove(player.getUUID()));
            return;
        }

        ServerLevel world = player.level();

        PlayerLight light = PLAYERS.get(player.getUUID());
        // A light from another dimension is released and a fresh record is started, so the old
        // cell fades out in its own dimension.
        if (light == null || light.dimension != world.dimension()) {
            release(player.level().getServer(), light);
            light = new PlayerLight(world.dimension());
            PLAYERS.put(player.getUUID(), light);
        }

        BlockPos next = findPosition(world, player, player.getEyePosition(), light.pos);
        // The new cell is placed before the old one fades, and a cell whose light block something
        // else removed is placed again. When both are the same cell, place() has already dropped
        // it from FADING, and fadeOut() skips it because the player now uses it.
        if (!Objects.equals(next, light.pos) || (next != null && !isToolLight(world.getBlockState(next)))) {
            BlockPos old = light.pos;
            light.pos = next;
            if (next != null) place(world, next);
            // fadeOut() sees light.pos already set to next, so the old cell fades unless another
            // player's light sits there.
            if (old != null) fadeOut(player.level().getServer(), new LightKey(world.dimension(), old), player.level().getServer().getTickCount());
        }
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();

        // Resends run before the fade pass on every tick, so a resend that comes due is sent in
        // the same tick its light change ripens.
        if (!RECENT_CHUNKS.isEmpty() || !RESYNC.isEmpty()) tickResync(server);

        if (FADING.isEmpty()) return;

        long now = server.getTickCount();
        Iterator<Map.Entry<LightKey, Long>> it = FADING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<LightKey, Long> entry = it.next();
            // Due ticks are inclusive. A cell vacated at tick 100 is cleared on tick 104, which is
            // FADE_TICKS later.
            if (entry.getValue() > now) continue;
            it.remove();
            // Leave the cell alone if a player's light sits there again.
            if (!isInUse(entry.getKey())) clearBlock(server, entry.getKey());
        }
    }

    /**
     * Chooses where the player's light sits this tick.
     * <ol>
     *   <li>The current cell, while the eye is within hysteresis of it and the light is still there.
     *   <li>The head cell.
     *   <li>The feet cell.
     *   <li>The cell above the head.
     *   <li>The four horizontal neighbours of the head, then of the feet, facing first.
     *   <li>Otherwise the current light if it is within {@link #KEEP_REACH} of the head, else {@code null}.
     * </ol>
     */
    private static BlockPos findPosition(ServerLevel world, ServerPlayer player, Vec3 eye, BlockPos current) {
        // With a margin of 0.3, an eye at x = 5.25 still keeps a light in the cell spanning 4 to
        // 5, so small moves across a boundary do not flicker the light back and forth. The block
        // check makes the light move when its block was broken or replaced.
        if (current != null && nearCell(current, eye, CELL_HYSTERESIS) && isToolLight(world.getBlockState(current))) return current;

        BlockPos head = BlockPos.containing(eye);
        if (isFree(world, head)) return head;

        BlockPos feet = player.blockPosition();
        if (isFree(world, feet)) return feet;

        BlockPos above = head.above();
        if (isFree(world, above)) return above;

        Direction facing = player.getDirection();
        // Head neighbours are tried before feet neighbours, each in the order facing, behind,
        // right, left, so the light prefers the side the player looks toward.
        for (BlockPos center : new BlockPos[] {head, feet}) {
            for (int i = 0; i < 4; i++) {
                BlockPos pos = center.relative(around(facing, i));
                if (isFree(world, pos)) return pos;
            }
        }

        // No free cell this tick: keep a nearby existing light rather than going dark.
        if (current != null
                && isToolLight(world.getBlockState(current))
                && Math.max(Math.abs(current.getX() - head.getX()),
                        Math.max(Math.abs(current.getY() - head.getY()), Math.abs(current.getZ() - head.getZ()))) <= KEEP_REACH) {
            return current;
        }
        return null;
    }

    /** The horizontal direction tried at {@code index}: facing, behind, right, left. */
    private static Direction around(Direction facing, int index) {
        return switch (index) {
            case 0 -> facing;
            case 1 -> facing.getOpposite();
            case 2 -> facing.getClockWise();
            default -> facing.getCounterClockWise();
        };
    }

    /** Whether the eye lies within the cell grown by {@code margin} on every side. */
    private static boolean nearCell(BlockPos cell, Vec3 eye, double margin) {
        // The lower bounds are inclusive and the upper bounds exclusive, the same as cell
        // membership. With margin 0, this is exactly BlockPos.containing(eye).equals(cell).
        return eye.x >= cell.getX() - margin && eye.x < cell.getX() + 1 + margin
                && eye.y >= cell.getY() - margin && eye.y < cell.getY() + 1 + margin
                && eye.z >= cell.getZ() - margin && eye.z < cell.getZ() + 1 + margin;
    }

    private static boolean isFree(ServerLevel world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        return state.isAir()
                || isToolLight(state)
                // Water sources can hold a light; flowing water cannot.
                || (state.is(Blocks.WATER) && state.getFluidState().isSource());
    }

    private static boolean isToolLight(BlockState state) {
        return state.is(ModBlocks.TOOL_LIGHT.get());
    }

    private static void place(ServerLevel world, BlockPos pos) {
        // A cell being lit again is no longer fading.
        if (!FADING.isEmpty()) FADING.remove(new LightKey(world.dimension(), pos));

        BlockState state = world.getBlockState(pos);
        if (isToolLight(state)) {
            // An existing tool light at another level is raised to LIGHT_LEVEL. One already at
            // that level is left alone, so no block update and no resync are caused.
            if (state.getValue(ToolLightBlock.LEVEL) != LIGHT_LEVEL) {
                world.setBlock(pos, state.setValue(ToolLightBlock.LEVEL, LIGHT_LEVEL), SET_FLAGS);
                noteLightChange(world, pos);
            }
            return;
        }

        // A light placed in a water source is waterlogged.
        boolean waterlogged = state.is(Blocks.WATER);
        world.setBlock(pos, ModBlocks.TOOL_LIGHT.get().defaultBlockState()
                .setValue(ToolLightBlock.LEVEL, LIGHT_LEVEL)
                .setValue(ToolLightBlock.WATERLOGGED, waterlogged), SET_FLAGS);
        noteLightChange(world, pos);
    }

    private static void fadeOut(MinecraftServer server, LightKey key, long now) {
        // There is no fade when the cell is still another player's light; that player's own move
        // or release will schedule it later. A null server schedules nothing.
        if (server != null && !isInUse(key)) FADING.put(key, now + FADE_TICKS);
    }

    /** Clears one player's light immediately, without fading. */
    private static void removeNow(MinecraftServer server, PlayerLight light) {
        if (light == null || server == null || light.pos == null) return;

        LightKey key = new LightKey(light.dimension, light.pos);
        // pos is cleared before the check so that this record no longer counts as a user of its
        // own cell.
        light.pos = null;

        FADING.remove(key);
        if (!isInUse(key)) clearBlock(server, key);
    }

    private static void release(MinecraftServer server, PlayerLight light) {
        if (light == null || server == null || light.pos == null) return;

        BlockPos pos = light.pos;
        light.pos = null;

        // fadeOut() runs after pos is nulled, so isInUse() ignores this record and only another
        // player's light can block the fade.
        fadeOut(server, new LightKey(light.dimension, pos), server.getTickCount());
    }

    private static void clearBlock(MinecraftServer server, LightKey key) {
        ServerLevel world = server.getLevel(key.dimension());
        // Unloaded cells are not cleared, which avoids loading a chunk just to clear a light. Such
        // a block stays until something else clears it.
        if (world == null || !world.isLoaded(key.pos())) return;

        BlockState state = world.getBlockState(key.pos());
        // The cell is only reset while it still holds a tool light, so whatever replaced it during
        // the fade is left untouched.
        if (!isToolLight(state)) return;

        world.setBlock(key.pos(), ToolLightBlock.emptyState(state), SET_FLAGS);
        noteLightChange(world, key.pos());
    }

    /**
     * When fire is placed, removes any tool lights (held or fading) inside the
     * portal frame the fire sits in.
     */
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // Cheap reject: no lights anywhere.
        if (PLAYERS.isEmpty() && FADING.isEmpty()) return;

        if (!(event.getLevel() instanceof ServerLevel world)) return;
        if (!(event.getPlacedBlock().getBlock() instanceof BaseFireBlock)) return;

        BlockPos fire = event.getPos();

        // Only scan along an axis if some light shares the fire's plane on it.
        boolean alongX = false;
        boolean alongZ = false;
        for (PlayerLight light : PLAYERS.values()) {
            if (light.dimension != world.dimension() || light.pos == null) continue;
            if (!inPortalReach(light.pos, fire)) continue;
            // A light on the same Z as the fire lies in an X-aligned frame plane, and a light on
            // the same X lies in a Z-aligned one. A light sharing neither plane cannot be inside
            // the frame.
            alongX |= light.pos.getZ() == fire.getZ();
            alongZ |= light.pos.getX() == fire.getX();
        }
        for (LightKey key : FADING.keySet()) {
            if (key.dimension() != world.dimension() || !inPortalReach(key.pos(), fire)) continue;
            alongX |= key.pos().getZ() == fire.getZ();
            alongZ |= key.pos().getX() == fire.getX();
        }
        if (!alongX && !alongZ) return;

        Set<BlockPos> inFrame = new HashSet<>();
        if (alongX) lightsInFrame(world, fire, Direction.Axis.X, inFrame);
        if (alongZ) lightsInFrame(world, fire, Direction.Axis.Z, inFrame);
        if (inFrame.isEmpty()) return;

        for (PlayerLight light : PLAYERS.values()) {
            if (light.dimension == world.dimension() && light.pos != null && inFrame.contains(light.pos)) {
                // Holders lose their pos without a fade. On their next tick, findPosition() picks
                // a cell afresh, and it may be outside the frame.
                light.pos = null;
            }
        }
        // These cells are removed from FADING before their blocks are cleared, so the fade pass
        // does not try them again.
        FADING.keySet().removeIf(key -> key.dimension() == world.dimension() && inFrame.contains(key.pos()));
        for (BlockPos pos : inFrame) {
            BlockState state = world.getBlockState(pos);
            // Every cell in inFrame was a tool light when the flood fill saw it, so it is reset
            // directly without checking the block type again.
            world.setBlock(pos, ToolLightBlock.emptyState(state), SET_FLAGS);
            noteLightChange(world, pos);
        }
    }

    /** Whether the position lies within a portal's size of the fire on every axis. */
    private static boolean inPortalReach(BlockPos pos, BlockPos fire) {
        // The bound is strict: a light exactly PORTAL_SIZE blocks away on any axis is not
        // considered.
        return Math.abs(pos.getX() - fire.getX()) < PORTAL_SIZE
                && Math.abs(pos.getY() - fire.getY()) < PORTAL_SIZE
                && Math.abs(pos.getZ() - fire.getZ()) < PORTAL_SIZE;
    }

    /**
     * Flood-fills the open area around the fire in the plane of the given axis
     * through air, fire, portal and tool light blocks, and adds the tool lights
     * found to {@code result}. Adds nothing if the area grows past a portal's size.
     */
    private static void lightsInFrame(ServerLevel world, BlockPos fire, Direction.Axis axis, Set<BlockPos> result) {
        Direction side = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        // Only in-plane steps are taken (up, down, and along the axis), so the fill stays in the
        // single plane of a possible portal.
        Direction[] steps = {Direction.UP, Direction.DOWN, side, side.getOpposite()};

        int fireAlong = fire.get(axis);
        int minAlong = fireAlong, maxAlong = fireAlong;
        int minY = fire.getY(), maxY = fire.getY();
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        List<BlockPos> lights = new ArrayList<>();
        // The fire cell is seeded as visited without a block check, because it is the fire's own
        // position.
        visited.add(fire);
        queue.add(fire);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            for (Direction step : steps) {
                BlockPos next = pos.relative(step);
                if (visited.contains(next)) continue;

                BlockState state = world.getBlockState(next);
                boolean light = isToolLight(state);
                // Tool lights count as open space here, so a light inside a frame does not block
                // the fill.
                if (!light && !state.isAir() && !state.is(BlockTags.FIRE) && !state.is(Blocks.NETHER_PORTAL)) continue;

                minAlong = Math.min(minAlong, next.get(axis));
                maxAlong = Math.max(maxAlong, next.get(axis));
                minY = Math.min(minY, next.getY());
                maxY = Math.max(maxY, next.getY());
                // This returns before anything is added, so a fill that leaks out of any
                // frame-sized area removes no lights. The span is checked before marking the cell
                // visited, so a spread of 21 already counts as too large.
                if (maxAlong - minAlong >= PORTAL_SIZE || maxY - minY >= PORTAL_SIZE) return;

                visited.add(next);
                queue.add(next);
                if (light) lights.add(next);
            }
        }
        // Lights are gathered in a separate list and added only once the fill is known to be
        // bounded, so a leaking fill leaves result unchanged.
        result.addAll(lights);
    }

    private static boolean isInUse(LightKey key) {
        for (PlayerLight light : PLAYERS.values()) {
            if (light.uses(key)) return true;
        }
        return false;
    }

    /** Whether a player's light is held or fading at this cell. */
    public static boolean isActiveLight(ServerLevel world, BlockPos pos) {
        LightKey key = new LightKey(world.dimension(), pos);
        return FADING.containsKey(key) || isInUse(key);
    }

    public static void onChunkSent(ChunkWatchEvent.Sent event) {
        if (!Config.HELD_LIGHT.get()) return;
        // Chunks are keyed by packed chunk position without a dimension; the dimension is checked
        // later against the player's level.
        RECENT_CHUNKS.computeIfAbsent(event.getPlayer().getUUID(), id -> new Long2LongOpenHashMap())
                .put(event.getPos().pack(), event.getLevel().getServer().getTickCount());
    }

    public static void onChunkUnwatch(ChunkWatchEvent.UnWatch event) {
        UUID id = event.getPlayer().getUUID();
        long chunk = event.getPos().pack();
        Long2LongOpenHashMap recent = RECENT_CHUNKS.get(id);
        if (recent != null) recent.remove(chunk);
        Long2ObjectOpenHashMap<Resync> pending = RESYNC.get(id);
        // A chunk the player stops watching also loses its pending resend, since the client no
        // longer holds it.
        if (pending != null) pending.remove(chunk);
    }

    /**
     * Schedules a resend of the light sections within reach of a light change
     * to players that were recently sent a chunk nearby.
     */
    public static void noteLightChange(ServerLevel world, BlockPos pos) {
        if (RECENT_CHUNKS.isEmpty()) return; // no chunk recently sent to a player
        MinecraftServer server = world.getServer();
        long now = server.getTickCount();

        // LIGHT_REACH of 14 is one short of LIGHT_LEVEL, the farthest block a level-15 light
        // changes. At x = 20 this spans blocks 6 to 34, which is chunk columns 0 to 2.
        int minX = SectionPos.blockToSectionCoord(pos.getX() - LIGHT_REACH);
        int maxX = SectionPos.blockToSectionCoord(pos.getX() + LIGHT_REACH);
        int minZ = SectionPos.blockToSectionCoord(pos.getZ() - LIGHT_REACH);
        int maxZ = SectionPos.blockToSectionCoord(pos.getZ() + LIGHT_REACH);

        for (Map.Entry<UUID, Long2LongOpenHashMap> entry : RECENT_CHUNKS.entrySet()) {
            // Only players with a chunk sent within RESYNC_WINDOW in this area get a resend.
            if (!anyRecent(entry.getValue(), minX, maxX, minZ, maxZ, now)) continue;
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null || player.level() != world) continue;

            // Only the light sections the change can reach.
            LevelLightEngine engine = world.getLightEngine();
            // The index is relative to the engine's lowest light section and is clamped to the
            // column. At y = 0 with the lowest section at -5, blocks -14 to 14 give sections -1 to
            // 0, which are indices 4 to 5.
            int minIndex = Math.max(0, SectionPos.blockToSectionCoord(pos.getY() - LIGHT_REACH) - engine.getMinLightSection());
            int maxIndex = Math.min(engine.getLightSectionCount() - 1,
                    SectionPos.blockToSectionCoord(pos.getY() + LIGHT_REACH) - engine.getMinLightSection());
            if (minIndex > maxIndex) continue; // the reach sits outside the column entirely

            Long2ObjectOpenHashMap<Resync> pending = RESYNC.computeIfAbsent(entry.getKey(), k -> new Long2ObjectOpenHashMap<>());
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (!player.getChunkTrackingView().contains(x, z)) continue;
                    Resync resync = pending.computeIfAbsent(ChunkPos.pack(x, z), k -> new Resync(world.dimension()));
                    resync.sections.set(minIndex, maxIndex + 1);
                    // Every later change in reach pushes the due tick back, so a moving light
                    // batches into one resend once things settle for RESYNC_DELAY ticks.
                    resync.due = now + RESYNC_DELAY;
                }
            }
        }
    }

    private static boolean anyRecent(Long2LongOpenHashMap recent, int minX, int maxX, int minZ, int maxZ, long now) {
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Long.MIN_VALUE marks an absent chunk. A real tick count is never that value.
                long sent = recent.getOrDefault(ChunkPos.pack(x, z), Long.MIN_VALUE);
                if (sent != Long.MIN_VALUE && now - sent <= RESYNC_WINDOW) return true;
            }
        }
        return false;
    }

    private static void tickResync(MinecraftServer server) {
        long now = server.getTickCount();
        // The stale sweep runs every 20 ticks rather than every tick. Entries up to 19 ticks past
        // the window may linger, but anyRecent() ignores them anyway.
        if (now % 20 == 0) {
            // Drop chunk sends older than RESYNC_WINDOW; they no longer trigger resends.
            RECENT_CHUNKS.values().forEach(recent ->
                    recent.long2LongEntrySet().removeIf(e -> now - e.getLongValue() > RESYNC_WINDOW));
            RECENT_CHUNKS.values().removeIf(Long2LongOpenHashMap::isEmpty);
        }

        Iterator<Map.Entry<UUID, Long2ObjectOpenHashMap<Resync>>> players = RESYNC.entrySet().iterator();
        while (players.hasNext()) {
            Map.Entry<UUID, Long2ObjectOpenHashMap<Resync>> entry = players.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null) {
                // Players who are no longer online lose their pending resends.
                players.remove();
                continue;
            }

            ObjectIterator<Long2ObjectMap.Entry<Resync>> chunks = entry.getValue().long2ObjectEntrySet().iterator();
            while (chunks.hasNext()) {
                Long2ObjectMap.Entry<Resync> chunk = chunks.next();
                Resync resync = chunk.getValue();
                if (resync.due > now) continue;
                ChunkPos pos = ChunkPos.unpack(chunk.getLongKey());
                // The entry is removed before the dimension check, so a resend for a dimension the
                // player has left is dropped rather than retried.
                chunks.remove();

                ServerLevel world = server.getLevel(resync.dimension);
                if (world == null || player.level() != world) continue;

                // Send once the light engine has finished the pending work for this chunk.
                world.getChunkSource().getLightEngine().waitForPendingTasks(pos.x(), pos.z())
                        .thenRunAsync(() -> {
                            if (player.hasDisconnected() || player.level() != world
                                    || !player.getChunkTrackingView().contains(pos)) return;
                            // The empty sky mask means only block light is resent, for the
                            // sections flagged in resync.
                            player.connection.send(new ClientboundLightUpdatePacket(pos,
                                    world.getLightEngine(), new BitSet(), resync.sections));
                        }, server);
            }

            if (entry.getValue().isEmpty()) players.remove();
        }
    }

    /** Marks whether the player's shader supplies held light; such players get no placed light. */
    public static void setShaderLight(ServerPlayer player, boolean shaderActive) {
        if (shaderActive) SHADER_LIGHT.add(player.getUUID());
        else SHADER_LIGHT.remove(player.getUUID());
    }

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SHADER_LIGHT.remove(event.getEntity().getUUID());
        RECENT_CHUNKS.remove(event.getEntity().getUUID());
        RESYNC.remove(event.getEntity().getUUID());
        if (event.getEntity() instanceof ServerPlayer player) {
            // On logout, the light is removed at once rather than faded.
            removeNow(player.level().getServer(), PLAYERS.remove(player.getUUID()));
        }
    }

    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The light is removed at once on a dimension change. findPosition() in the new
            // dimension then starts from no light.
            removeNow(player.level().getServer(), PLAYERS.remove(player.getUUID()));
        }
    }

    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            removeNow(player.level().getServer(), PLAYERS.remove(player.getUUID()));
        }
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        // This runs after the stop event, once the worlds are gone, so only the bookkeeping is
        // dropped.
        PLAYERS.clear();
        FADING.clear();
        SHADER_LIGHT.clear();
        RECENT_CHUNKS.clear();
        RESYNC.clear();
    }

    /** Clears every held and fading light before the worlds are saved. */
    public static void onServerStopping(ServerStoppingEvent event) {
        MinecraftServer server = event.getServer();

        // Fading and held cells are collected before the maps are cleared. clearBlock() is then
        // not blocked by isInUse(), so every light block is reset before the worlds are saved.
        List<LightKey> all = new ArrayList<>(FADING.keySet());
        for (PlayerLight light : PLAYERS.values()) {
            if (light.pos != null) all.add(new LightKey(light.dimension, light.pos));
        }

        PLAYERS.clear();
        SHADER_LIGHT.clear();
        FADING.clear();
        for (LightKey key : all) clearBlock(server, key);
    }
}
