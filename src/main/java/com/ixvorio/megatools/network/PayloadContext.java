/*
 * Wraps a Forge NetworkEvent.Context to expose work scheduling and the player that matches the
 * message's direction.
 */
package com.ixvorio.megatools.network;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

public record PayloadContext(NetworkEvent.Context context) {

    public void enqueueWork(Runnable task) {
        context.enqueueWork(task);
    }

    @Nullable
    public Player player() {
        // Client-bound messages have no sender, so the local client player is returned instead;
        // otherwise the sending player, which may be null.
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            return ClientPayloadAccess.player();
        }
        return context.getSender();
    }
}
