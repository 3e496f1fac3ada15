/*
 * Sends one inventory slot index from client to server. The handler passes it, with the sending
 * ServerPlayer, to ToolSwapper.handleSwap on the game thread.
 */
package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * C->S: tells the server to swap tools using the given inventory slot.
 */
public record SwapToolPayload(int slot) implements CustomPacketPayload {
    public static final Type<SwapToolPayload> TYPE = new Type<>(MegaTools.id("swap_tool"));
    /**
     * Written as a VarInt, so slot indices from 0 to 127 take one byte, while a negative value
     * takes five.
     */
    public static final StreamCodec<ByteBuf, SwapToolPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SwapToolPayload::slot,
            SwapToolPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
