/*
 * Empty client-to-server request. The handler opens SwapRulesMenu only when the main-hand item is
 * a MultiToolItem whose tier has auto-swap, and it uses the player's current selected slot.
 */
package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** C->S: open the swap-rules editor for the tool in the player's main hand. */
public record OpenSwapRulesPayload() implements CustomPacketPayload {
    /**
     * The record has no fields, so one shared instance serves every send and decode.
     */
    public static final OpenSwapRulesPayload INSTANCE = new OpenSwapRulesPayload();
    public static final Type<OpenSwapRulesPayload> TYPE = new Type<>(MegaTools.id("open_swap_rules"));
    /**
     * The unit codec writes no bytes and always decodes to INSTANCE.
     */
    public static final StreamCodec<ByteBuf, OpenSwapRulesPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
