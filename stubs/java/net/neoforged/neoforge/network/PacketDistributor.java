// Stand-in for NeoForge's PacketDistributor: server-to-client sends, handed to the Sender the host installs (none: nothing is sent).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PacketDistributor {
    /** The host's delivery: encodes with the registered stream codec and hands the payload to the client side. */
    public interface Sender {
        void toPlayer(ServerPlayer player, CustomPacketPayload payload);

        /** To every player tracking the entity, not the entity itself. */
        void toPlayersTrackingEntity(Entity entity, CustomPacketPayload payload);
    }

    public static volatile Sender sender;

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Sender s = sender;
        // An unset sender drops the payload; NeoForge always sends it.
        if (s != null) s.toPlayer(player, payload);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        Sender s = sender;
        if (s != null) s.toPlayersTrackingEntity(entity, payload);
    }
}
