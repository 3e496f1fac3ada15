package com.ixvorio.megatools.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Carried by a tool swapped out of a Mega tool's storage.
 *
 * @param tool the Mega tool the swapped tool came from
 * @param slot the storage slot it came from
 */
public record SwapOrigin(ItemStack tool, int slot) {
    /**
     * The Mega tool is stored whole, with the swapped slot already empty, so swapping back needs
     * only the tool in hand.
     */
    public static final Codec<SwapOrigin> CODEC = RecordCodecBuilder.create(in -> in.group(
        ItemStack.CODEC.fieldOf("tool").forGetter(SwapOrigin::tool),
        Codec.INT.fieldOf("slot").forGetter(SwapOrigin::slot)
    ).apply(in, SwapOrigin::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, SwapOrigin> STREAM_CODEC = StreamCodec.composite(
        ItemStack.STREAM_CODEC, SwapOrigin::tool,
        ByteBufCodecs.VAR_INT, SwapOrigin::slot,
        SwapOrigin::new
    );
}
