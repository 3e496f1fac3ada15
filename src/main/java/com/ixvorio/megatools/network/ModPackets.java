/*
 * Static wrappers that route a payload to the server, to one player, or to every player tracking
 * an entity, each delegating directly to NeoForge's distributors with no logic of their own.
 */
package com.ixvorio.megatools.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ModPackets {
    private ModPackets() {}

    /**
     * Every send goes through NeoForge's distributors, so each payload type must be registered in
     * ModNetworking.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        // Uses the client-side distributor, so this is only callable from client code.
        ClientPacketDistributor.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        // Reaches every player currently tracking the entity, not players merely near it.
        PacketDistributor.sendToPlayersTrackingEntity(entity, payload);
    }
}
