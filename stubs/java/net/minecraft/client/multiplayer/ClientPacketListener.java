// Stand-in for Minecraft's ClientPacketListener: the client's connection, knowing which payload channels the server has.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    /** Payload types the server registered; the host fills it on join. */
    public final Set<CustomPacketPayload.Type<?>> channels = new HashSet<>();

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels.contains(type);
    }
}
