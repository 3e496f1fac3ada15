package com.ixvorio.megatools.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * The torches stored in a tool: the torch type as a one-item stack and how many there are.
 *
 * @param type  one torch of the stored kind
 * @param count how many are stored
 */
public record StoredTorches(ItemStack type, int count) {
    /**
     * The count lives outside the stack, so it can go past one stack's maximum size.
     */
    public static final Codec<StoredTorches> CODEC = RecordCodecBuilder.create(in -> in.group(
        ItemStack.CODEC.fieldOf("type").forGetter(StoredTorches::type),
        Codec.INT.fieldOf("count").forGetter(StoredTorches::count)
    ).apply(in, StoredTorches::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, StoredTorches> STREAM_CODEC = StreamCodec.composite(
        ItemStack.STREAM_CODEC, StoredTorches::type,
        ByteBufCodecs.VAR_INT, StoredTorches::count,
        StoredTorches::new
    );

    /** The stored torches as one stack of their kind. */
    public ItemStack asStack() {
        // copyWithCount gives a new stack and leaves type untouched; a count of zero gives an
        // empty stack.
        return type.copyWithCount(count);
    }
}
