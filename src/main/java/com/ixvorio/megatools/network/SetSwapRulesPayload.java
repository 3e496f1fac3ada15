/*
 * Carries a full SwapRules list from client to server. The handler replaces the held tool's stored
 * rules with rules().sanitized(), but only when the main-hand item is a MultiToolItem whose tier
 * has auto-swap.
 */
package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;
import com.ixvorio.megatools.component.SwapRules;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** C->S: replace the held megatools item's swap rules with the client's list. */
public record SetSwapRulesPayload(SwapRules rules) implements CustomPacketPayload {
    public static final Type<SetSwapRulesPayload> TYPE = new Type<>(MegaTools.id("set_swap_rules"));
    /**
     * Uses the same SwapRules.STREAM_CODEC as the add field of ApplyDefaultRulesPayload, not
     * APPLIED_STREAM_CODEC.
     */
    public static final StreamCodec<ByteBuf, SetSwapRulesPayload> STREAM_CODEC = StreamCodec.composite(
            SwapRules.STREAM_CODEC, SetSwapRulesPayload::rules,
            SetSwapRulesPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
