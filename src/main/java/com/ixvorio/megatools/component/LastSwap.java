/*
 * Records which storage slot was swapped last and the item that was in it, with one codec for
 * saving and one for network sync.
 */
package com.ixvorio.megatools.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;

/**
 * The storage slot swapped last and the item that was in it; {@code Items.AIR} means none.
 */
public record LastSwap(int slot, Item item) {
    /**
     * Saved as a map holding an int slot and the item's registry name; an item name that is not
     * registered fails to decode.
     */
    public static final Codec<LastSwap> CODEC = RecordCodecBuilder.create(in -> in.group(
        Codec.INT.fieldOf("slot").forGetter(LastSwap::slot),
        BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(LastSwap::item)
    ).apply(in, LastSwap::new));

    /**
     * On the wire the slot goes first as a VarInt, then the item as a registry id; this order must
     * match the constructor's parameters.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LastSwap> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, LastSwap::slot,
        ByteBufCodecs.registry(Registries.ITEM), LastSwap::item,
        LastSwap::new
    );
}
