// Stand-in for Minecraft's RemotePlayer: the client's copy of another player.
package net.minecraft.client.player;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends Player implements ClientAvatarEntity {
    public RemotePlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
