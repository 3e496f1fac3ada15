// Stand-in for Minecraft's ServerPlayer: a player on the server with its connection, tracked chunks and menu opening.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.ChunkPos;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final Connection connection = new Connection();
    private boolean disconnected;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public MinecraftServer getServer() { return server; }
    public boolean hasDisconnected() { return disconnected; }
    public void disconnect() { disconnected = true; }

    public ChunkTrackingView getChunkTrackingView() {
        // Built from the current position on each call; Minecraft returns the view its chunk map
        // last set.
        return ChunkTrackingView.of(new ChunkPos(blockPosition()), server.getPlayerList().getViewDistance());
    }

    /** Opens the provider's menu under a fresh container id; the host sends it and the extra data to the client. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        standin.Host.menuOpened(this, menu, provider.getDisplayName(), extraData);
        return OptionalInt.of(containerCounter);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {});
    }

    /** Outgoing packets, in order; the host delivers them to the client. */
    public static class Connection {
        public final List<Packet<?>> sent = new ArrayList<>();

        public void send(Packet<?> packet) {
            sent.add(packet);
        }
    }
}
