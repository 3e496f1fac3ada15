// Stand-in for Minecraft's MultiPlayerGameMode: the client's game actions; container clicks go to the server side the host sets.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    /** Where container actions are sent; the host sets it (null: nothing reaches a server). */
    public interface ServerSide {
        void handleContainerClick(int containerId, int slotId, int button, ContainerInput input);

        void handleContainerButtonClick(int containerId, int buttonId);

        void handleContainerClose(int containerId);
    }

    public ServerSide server;

    /** Applies the click to the open client menu (as the game predicts it), then sends it to the server. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ContainerInput input, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        menu.clicked(slotId, button, input, player);
        if (server != null) server.handleContainerClick(containerId, slotId, button, input);
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (server != null) server.handleContainerButtonClick(containerId, buttonId);
    }
}
