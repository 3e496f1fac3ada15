package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * S->C: tells the client to trigger the remote megatools poke for the entity with the given id.
 */
public record MegaToolPokePayload(int entityId) implements CustomPacketPayload {
    /**
     * The id string identifies this channel; changing it breaks older clients.
     */
    public static final Type<MegaToolPokePayload> TYPE = new Type<>(MegaTools.id("mega_tool_poke"));
    /**
     * VAR_INT keeps small entity ids to one or two bytes.
     */
    public static final StreamCodec<ByteBuf, MegaToolPokePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, MegaToolPokePayload::entityId,
            MegaToolPokePayload::new);

    /**
     * The entity id is resolved on the client, so it may name an entity that is not loaded there.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
