// Stand-in for DataFixerUpper's MapCodec: reads and writes some named fields of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Adds this codec's fields for {@code value} to {@code out}. */
    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        MapCodec<A> base = this;
        return new MapCodec<>() {
            public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> input) {
                return base.decode(ops, input).map(to);
            }

            public <T> DataResult<Map<String, T>> encode(B value, DynamicOps<T> ops, Map<String, T> out) {
                return base.encode(from.apply(value), ops, out);
            }
        };
    }

    /** This map codec as a codec of a whole map value. */
    public Codec<A> codec() {
        MapCodec<A> base = this;
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> base.decode(ops, map));
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return base.encode(value, ops, new LinkedHashMap<>()).map(ops::createMap);
            }
        };
    }
}
