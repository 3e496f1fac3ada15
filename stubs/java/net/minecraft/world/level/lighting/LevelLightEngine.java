// Stand-in for Minecraft's LevelLightEngine: the level's light section range; light work finishes at once.
package net.minecraft.world.level.lighting;

import java.util.concurrent.CompletableFuture;

public class LevelLightEngine {
    private final int minLightSection;
    private final int lightSectionCount;

    /** Light sections cover the level's block sections plus one above and one below. */
    public LevelLightEngine(int minSection, int sectionCount) {
        this.minLightSection = minSection - 1;
        this.lightSectionCount = sectionCount + 2;
    }

    public int getMinLightSection() {
        return minLightSection;
    }

    public int getLightSectionCount() {
        return lightSectionCount;
    }

    /** Nothing is ever pending: the returned future is already complete. */
    public CompletableFuture<?> waitForPendingTasks(int chunkX, int chunkZ) {
        return CompletableFuture.completedFuture(null);
    }
}
