/*
 * Sends the client's shader on/off state to the server as a boolean. The handler passes it, with
 * the sending ServerPlayer, to ToolLightManager.setShaderLight on the game thread.
 */
package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * C->S: the owning client's shader state changed.
 */
public record ShaderLightPayload(boolean shaderActive) implements CustomPacketPayload {
    public static final Type<ShaderLightPayload> TYPE = new Type<>(MegaTools.id("shader_light"));
    /**
     * Maps the BOOL codec directly instead of using composite; the wire format is the same single
     * byte, wrapped by the constructor on decode and read back through shaderActive on encode.
     */
    public static final StreamCodec<ByteBuf, ShaderLightPayload> STREAM_CODEC = ByteBufCodecs.BOOL
            .map(ShaderLightPayload::new, ShaderLightPayload::shaderActive);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
