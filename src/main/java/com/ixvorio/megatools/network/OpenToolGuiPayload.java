package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * C->S: open the tool GUI for the megatools item the player is currently holding.
 * Payload is empty - the server reads the item from the player's main hand at
 * handle time, so the client never names a slot.
 */
public record OpenToolGuiPayload() implements CustomPacketPayload {
    /**
     * Reused for every send because the record has no fields.
     */
    public static final OpenToolGuiPayload INSTANCE = new OpenToolGuiPayload();
    public static final Type<OpenToolGuiPayload> TYPE = new Type<>(MegaTools.id("open_tool_gui"));
    /**
     * Empty codec so the client cannot point the server at any slot other than the main hand.
     */
    public static final StreamCodec<ByteBuf, OpenToolGuiPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
