// Stand-in host: the world around the players — moving, chunk watching, entity and random ticks, item pickup, dying, dimensions.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;

public final class World {
    /** Random ticks per 16x16x16 section and tick, as the game rule randomTickSpeed (4096: every block, every tick). */
    public static int randomTickSpeed = 3;
    private static final RandomSource RANDOM = RandomSource.create();
    private static final Map<ServerPlayer, Watch> WATCHING = new HashMap<>();

    /** The square of chunks a player has been sent. */
    private record Watch(ServerLevel level, ChunkPos center, int radius) {
        boolean has(ServerLevel in, int x, int z) {
            // A square of chunks; the game's tracking view is round, so the corner chunks counted
            // here are never sent there.
            return level == in && Math.abs(x - center.x()) <= radius && Math.abs(z - center.z()) <= radius;
        }
    }

    private World() {
    }

    /** Once per server tick, before the players tick. */
    public static void tick(MinecraftServer server) {
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        WATCHING.keySet().retainAll(players);
        for (ServerPlayer player : players) watch(player, server.getPlayerList().getViewDistance());
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : List.copyOf(level.getAllEntities())) {
                if (!(entity instanceof Player)) entity.tick();
            }
            randomTicks(level);
        }
        for (ServerPlayer player : players) touchItems(player);
    }

    /** Sends the chunks that came into view and drops those that left it, as the game's chunk map does. */
    private static void watch(ServerPlayer player, int radius) {
        Watch old = WATCHING.get(player);
        Watch now = new Watch(player.level(), new ChunkPos(player.blockPosition()), radius);
        if (now.equals(old)) return;
        WATCHING.put(player, now);
        if (old != null) {
            for (int x = old.center.x() - radius; x <= old.center.x() + radius; x++) {
                for (int z = old.center.z() - radius; z <= old.center.z() + radius; z++) {
                    if (!now.has(old.level, x, z)) NeoForge.EVENT_BUS.post(new ChunkWatchEvent.UnWatch(player, new ChunkPos(x, z), old.level));
                }
            }
        }
        for (int x = now.center.x() - radius; x <= now.center.x() + radius; x++) {
            for (int z = now.center.z() - radius; z <= now.center.z() + radius; z++) {
                if (old == null || !old.has(now.level, x, z)) NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Sent(player, new ChunkPos(x, z), now.level));
            }
        }
    }

    /** Randomly ticking blocks in chunks a player in the level sees each get randomTickSpeed chances in 4096. */
    private static void randomTicks(ServerLevel level) {
        List<ServerPlayer> near = level.players();
        if (near.isEmpty() || randomTickSpeed <= 0) return;
        for (Map.Entry<BlockPos, BlockState> block : List.copyOf(level.blockMap().entrySet())) {
            BlockPos pos = block.getKey();
            BlockState state = block.getValue();
            // Only block states tick here; the game also random-ticks the fluid state, and it
            // draws randomTickSpeed positions per section, so one block can tick twice in a tick.
            if (!state.isRandomlyTicking() || RANDOM.nextInt(4096) >= randomTickSpeed) continue;
            if (near.stream().anyMatch(p -> p.getChunkTrackingView().contains(pos.getX() >> 4, pos.getZ() >> 4))) {
                state.randomTick(level, pos, RANDOM);
            }
        }
    }

    /** A living player touches the item entities within a block sideways and half a block up or down. */
    private static void touchItems(ServerPlayer player) {
        if (!player.isAlive() || player.isSpectator()) return;
        AABB box = player.getBoundingBox();
        AABB reach = new AABB(box.minX - 1, box.minY - 0.5, box.minZ - 1, box.maxX + 1, box.maxY + 0.5, box.maxZ + 1);
        for (Entity item : player.level().getEntities(player, reach, e -> e instanceof ItemEntity)) {
            ((ItemEntity) item).playerTouch(player);
        }
    }

    /** The player moves there (the server accepts the client's move); the client copy follows. */
    public static void moveTo(ServerPlayer player, double x, double y, double z) {
        player.setPos(x, y, z);
        Host.sync();
    }

    /** The drop key: one item of the selected stack is thrown. */
    public static void drop(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        player.drop(inventory.removeItem(inventory.getSelectedSlot(), 1), true);
        Host.sync();
    }

    public static void kill(ServerPlayer player) {
        player.hurtServer(player.level(), player.damageSources().source(DamageTypes.GENERIC), Float.MAX_VALUE);
    }

    /** Leaves the server: logged out, unlisted and out of the level. */
    public static void logOut(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.level().getServer().getPlayerList().removePlayer(player);
    }

    /** Moves the player to the same spot in another dimension; the joined player's client follows. */
    public static void changeDimension(ServerPlayer player, ResourceKey<Level> to) {
        ServerLevel target = player.level().getServer().getLevel(to);
        player.level().getAllEntities().remove(player);
        target.addFreshEntity(player);
        if (player == Host.player) {
            Host.mc.level = new net.minecraft.client.multiplayer.ClientLevel(to, target.blockMap());
            Host.mc.level.addFreshEntity(Host.mc.player);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }
}
