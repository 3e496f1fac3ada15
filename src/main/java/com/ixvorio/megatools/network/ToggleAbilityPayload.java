/*
 * Wraps one int bit index as a custom network payload: STREAM_CODEC reads and writes it as a
 * single VarInt, and type() returns the shared TYPE id.
 */
package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client→server request to toggle a single ability bit.
 */
public record ToggleAbilityPayload(int bit) implements CustomPacketPayload {

    public static final Type<ToggleAbilityPayload> TYPE = new Type<>(MegaTools.id("toggle_ability"));

    /**
     * A VarInt keeps small bit indices down to one byte on the wire.
     */
    public static final StreamCodec<ByteBuf, ToggleAbilityPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ToggleAbilityPayload::bit,
            ToggleAbilityPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
