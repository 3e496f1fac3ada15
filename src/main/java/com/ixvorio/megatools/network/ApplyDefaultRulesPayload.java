package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;
import com.ixvorio.megatools.component.SwapRules;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * C->S: the client ticked one or more default rule recommendations in the Swap Rules screen.
 * {@code applied} are the recommendations being ticked; {@code add} is the subset that
 * should be appended to the active list.
 */
public record ApplyDefaultRulesPayload(SwapRules applied, SwapRules add) implements CustomPacketPayload {
    public static final Type<ApplyDefaultRulesPayload> TYPE = new Type<>(MegaTools.id("apply_default_rules"));
    /**
     * Field order on the wire is applied, then add; decoding must read them in this same order.
     */
    public static final StreamCodec<ByteBuf, ApplyDefaultRulesPayload> STREAM_CODEC = StreamCodec.composite(
            SwapRules.APPLIED_STREAM_CODEC, ApplyDefaultRulesPayload::applied,
            SwapRules.STREAM_CODEC, ApplyDefaultRulesPayload::add,
            ApplyDefaultRulesPayload::new);

    /**
     * Both payload lists are client-supplied, so the handler must bound and dedupe them before
     * storing.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
