// Stand-in for Minecraft's ServerChunkCache: gives access to the level's light engine.
package net.minecraft.server.level;

import net.minecraft.world.level.lighting.LevelLightEngine;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public LevelLightEngine getLightEngine() {
        return level.getLightEngine();
    }
}
