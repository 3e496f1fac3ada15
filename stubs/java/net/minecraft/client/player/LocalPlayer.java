// Stand-in for Minecraft's LocalPlayer: the client's own player; closing a container tells the server side and closes the screen.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player implements ClientAvatarEntity {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public boolean isLocalPlayer() { return true; }

    @Override
    public void closeContainer() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameMode != null && mc.gameMode.server != null) mc.gameMode.server.handleContainerClose(containerMenu.containerId);
        super.closeContainer();
        mc.setScreen(null);
    }
}
