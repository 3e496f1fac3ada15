// Stand-in for NeoForge's ClientPacketDistributor: hands payloads for the server to a hook the host sets.
package net.neoforged.neoforge.client.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    /** Payloads sent while no host hook is set. */
    public static final List<CustomPacketPayload> UNSENT = new ArrayList<>();
    /** Receives each payload for the server, in the order sent; the host replaces it. */
    public static Consumer<CustomPacketPayload> toServer = UNSENT::add;

    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toServer.accept(payload);
        for (CustomPacketPayload p : payloads) toServer.accept(p);
    }
}
