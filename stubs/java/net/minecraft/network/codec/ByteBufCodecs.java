// Stand-in for Minecraft's ByteBufCodecs: stream codecs for primitives, strings, lists, optionals and registry entries.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(FriendlyByteBuf.MAX_STRING_LENGTH);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> FriendlyByteBuf.writeUtf(buf, s, maxLength), buf -> FriendlyByteBuf.readUtf(buf, maxLength));
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    /** Lists of at most {@code maxSize} elements (longer ones fail to encode or decode). */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((buf, list) -> {
            if (list.size() > maxSize) throw new IllegalArgumentException("List too long: " + list.size() + " > " + maxSize);
            FriendlyByteBuf.writeVarInt(buf, list.size());
            for (V v : list) codec.encode(buf, v);
        }, buf -> {
            int size = FriendlyByteBuf.readVarInt(buf);
            if (size < 0 || size > maxSize) throw new IllegalArgumentException("List too long: " + size + " > " + maxSize);
            List<V> out = new ArrayList<>(Math.min(size, 1024));
            for (int i = 0; i < size; i++) out.add(codec.decode(buf));
            return out;
        });
    }

    /** An entry of a built-in registry, sent as its id. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        // Sent as the full id string in this stub; the game sends the entry's numeric network id
        // as a VarInt, resolved through the buffer's registry access, so the bytes differ from the
        // game's.
        return StreamCodec.of((buf, value) -> Identifier.STREAM_CODEC.encode(buf, BuiltInRegistries.lookup(key).getKey(value)),
            buf -> BuiltInRegistries.lookup(key).getValue(Identifier.STREAM_CODEC.decode(buf)));
    }
}
