// Stand-in for Minecraft's Enchantable component: the enchanting-table value of an enchantable item.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import io.netty.buffer.ByteBuf;

/**
 * There is no positivity check, whereas the game rejects a value of zero or less.
 */
public record Enchantable(int value) {
    public static final Codec<Enchantable> CODEC = Codec.INT.xmap(Enchantable::new, Enchantable::value);
    public static final StreamCodec<ByteBuf, Enchantable> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Enchantable decode(ByteBuf buf) {
            return new Enchantable(ByteBufCodecs.VAR_INT.decode(buf));
        }

        @Override
        public void encode(ByteBuf buf, Enchantable enchantable) {
            ByteBufCodecs.VAR_INT.encode(buf, enchantable.value);
        }
    };
}
