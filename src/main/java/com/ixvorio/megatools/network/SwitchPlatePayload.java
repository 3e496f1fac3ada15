package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * C->S: cycle the megatools plate. Payload-less - the server resolves
 * everything from the player, so a client can't name an arbitrary slot.
 */
public record SwitchPlatePayload() implements CustomPacketPayload {
    /**
     * Stateless, so a single instance is shared.
     */
    public static final SwitchPlatePayload INSTANCE = new SwitchPlatePayload();
    public static final Type<SwitchPlatePayload> TYPE = new Type<>(MegaTools.id("switch_plate"));
    /**
     * Zero-byte codec; every decode yields INSTANCE.
     */
    public static final StreamCodec<ByteBuf, SwitchPlatePayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
