package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * C->S: set the megatools item's custom name to the given plain text.
 * The name is stored in DataComponents.CUSTOM_NAME. An empty string or the
 * default name clears any existing custom name.
 */
public record RenameToolPayload(String name) implements CustomPacketPayload {
    /** Cap on the stored tool name. */
    public static final int MAX_LENGTH = 50;

    /**
     * The wire cap of 256 exceeds MAX_LENGTH; the handler truncates to 50 after filtering.
     */
    public static final Type<RenameToolPayload> TYPE = new Type<>(MegaTools.id("rename_tool"));
    /**
     * Strings longer than 256 UTF-8 characters fail decoding instead of reaching the handler.
     */
    public static final StreamCodec<ByteBuf, RenameToolPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(256), RenameToolPayload::name,
            RenameToolPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
