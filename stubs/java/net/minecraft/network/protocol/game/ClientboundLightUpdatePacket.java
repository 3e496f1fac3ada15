// Stand-in for Minecraft's ClientboundLightUpdatePacket: resend of a chunk's light sections (which sky/block sections).
package net.minecraft.network.protocol.game;

import java.util.BitSet;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientboundLightUpdatePacket implements Packet<Object> {
    private final ChunkPos pos;
    /**
     * Keeps the live engine; Minecraft copies the masked sections' light into the packet when it
     * is built.
     */
    private final LevelLightEngine lightEngine;
    private final BitSet skyYMask;
    private final BitSet blockYMask;

    public ClientboundLightUpdatePacket(ChunkPos pos, LevelLightEngine lightEngine, BitSet skyYMask, BitSet blockYMask) {
        this.pos = pos;
        this.lightEngine = lightEngine;
        this.skyYMask = (BitSet) skyYMask.clone();
        this.blockYMask = (BitSet) blockYMask.clone();
    }

    public ChunkPos getPos() {
        return pos;
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    public BitSet getSkyYMask() {
        return skyYMask;
    }

    public BitSet getBlockYMask() {
        return blockYMask;
    }
}
