// Stand-in for Minecraft's ClientLevel: the client's level; it may share its block map with the server level of the same dimension.
package net.minecraft.client.multiplayer;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks) {
        super(dimension, true, blocks);
    }
}
