/*
 * Keeps the reference to the client Minecraft class in one small class, returning the local
 * player, which can be null.
 */
package com.ixvorio.megatools.network;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

final class ClientPayloadAccess {
    private ClientPayloadAccess() {}

    static Player player() {
        return Minecraft.getInstance().player;
    }
}
