package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * C->S: asks the server to grant a break for the held megatools item.
 * Payload-less - the server checks the player's main hand itself.
 */
public record MegaToolBreakPayload() implements CustomPacketPayload {
    /**
     * A single shared instance is enough because the record carries no state.
     */
    public static final MegaToolBreakPayload INSTANCE = new MegaToolBreakPayload();
    public static final Type<MegaToolBreakPayload> TYPE = new Type<>(MegaTools.id("mega_tool_break"));
    /**
     * A unit codec writes zero bytes and always decodes to INSTANCE.
     */
    public static final StreamCodec<ByteBuf, MegaToolBreakPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
