package com.ixvorio.megatools.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

public final class ModPackets {
    private ModPackets() {}

    /**
     * Every send goes through the shared channel, so each payload type must be registered there.
     */
    public static void sendToServer(Payload payload) {
        ModNetworking.CHANNEL.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, Payload payload) {
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, Payload payload) {
        // Reaches only players tracking the entity, not the entity itself if it is a player.
        ModNetworking.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), payload);
    }
}
