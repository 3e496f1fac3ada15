/*
 * Sends a single boolean from client to server. ServerPayloadHandler.handleOneHitHardBlocks passes
 * it, together with the sending player, to MegaToolMining.setServerOneHitHardBlocks on the game
 * thread.
 */
package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client -> server: toggle one-hit mining of hard blocks.
 */
public record OneHitHardBlocksPayload(boolean oneHit) implements CustomPacketPayload {
    public static final Type<OneHitHardBlocksPayload> TYPE = new Type<>(MegaTools.id("one_hit_hard_blocks"));
    /**
     * A one-field composite: the boolean goes on the wire as one byte and is wrapped by the record
     * constructor on decode.
     */
    public static final StreamCodec<ByteBuf, OneHitHardBlocksPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, OneHitHardBlocksPayload::oneHit,
            OneHitHardBlocksPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
