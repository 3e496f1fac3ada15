// Stand-in for Minecraft's MinecraftServer: the integrated server with its levels, players, recipes, tick count and task queue.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    /** Starts with an empty overworld and nether. */
    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new HashMap<>()));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, new HashMap<>()));
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public int getTickCount() { return tickCount; }

    /** Advances the tick count and every level's game time by one. */
    public void tick() {
        // Only counts ticks here; Minecraft's tick also runs the levels, entities and connections.
        tickCount++;
        for (ServerLevel level : levels.values()) level.setGameTime(level.getGameTime() + 1);
    }

    /** Queues a task for the server thread; runPendingTasks runs it. */
    @Override
    public void execute(Runnable task) {
        // Always queues, even on the server thread; Minecraft runs the task at once when called on
        // the server thread.
        tasks.add(task);
    }

    public void runPendingTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** The players on the server (stand-in for Minecraft's PlayerList). */
    public static class PlayerList {
        private final List<ServerPlayer> players = new ArrayList<>();
        private int viewDistance = 10;

        public List<ServerPlayer> getPlayers() { return players; }
        public int getViewDistance() { return viewDistance; }

        public @Nullable ServerPlayer getPlayer(UUID id) {
            for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
            return null;
        }

        public @Nullable ServerPlayer getPlayerByName(String name) {
            for (ServerPlayer player : players) if (player.getScoreboardName().equalsIgnoreCase(name)) return player;
            return null;
        }

        /** Joins the player: listed here and added to its level. */
        public void addPlayer(ServerPlayer player) {
            players.add(player);
            player.level().addFreshEntity(player);
        }

        /** Leaves: unlisted, disconnected and taken out of its level. */
        public void removePlayer(ServerPlayer player) {
            players.remove(player);
            player.disconnect();
            player.discard();
        }
    }
}
