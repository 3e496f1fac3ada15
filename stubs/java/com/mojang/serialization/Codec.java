// Stand-in for DataFixerUpper's Codec: decodes a value from, and encodes it to, any DynamicOps format.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);
    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) {
            return DataResult.success(ops.createBoolean(value));
        }
    };
    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) {
            return DataResult.success(ops.createString(value));
        }
    };

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return new Codec<>() {
            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N value) {
                // All four number codecs encode through createNumeric here, while DataFixerUpper's
                // INT, LONG, FLOAT and DOUBLE call createInt, createLong, createFloat and
                // createDouble.
                return DataResult.success(ops.createNumeric(value));
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max
            ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                DataResult<Map<String, T>> map = ops.getMap(input);
                if (map.isError()) return DataResult.error(() -> map.errorMessage().orElse(""));
                Map<K, V> out = new LinkedHashMap<>();
                for (Map.Entry<String, T> e : map.getOrThrow().entrySet()) {
                    DataResult<K> k = keyCodec.parse(ops, ops.createString(e.getKey()));
                    DataResult<V> v = valueCodec.parse(ops, e.getValue());
                    // The first bad key or value ends the parse with just its error;
                    // DataFixerUpper's map codec keeps the good entries as a partial result.
                    if (k.isError()) return DataResult.error(() -> k.errorMessage().orElse(""));
                    if (v.isError()) return DataResult.error(() -> v.errorMessage().orElse(""));
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(out);
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : value.entrySet()) {
                    DataResult<String> k = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> v = valueCodec.encodeStart(ops, e.getValue());
                    if (k.isError()) return DataResult.error(() -> k.errorMessage().orElse(""));
                    if (v.isError()) return DataResult.error(() -> v.errorMessage().orElse(""));
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                DataResult<List<T>> list = ops.getList(input);
                if (list.isError()) return DataResult.error(() -> list.errorMessage().orElse(""));
                List<A> out = new ArrayList<>();
                for (T t : list.getOrThrow()) {
                    DataResult<A> a = element.parse(ops, t);
                    // The first bad element likewise ends the parse, where DataFixerUpper's list
                    // codec returns an error carrying the elements that did decode.
                    if (a.isError()) return DataResult.error(() -> a.errorMessage().orElse(""));
                    out.add(a.getOrThrow());
                }
                return DataResult.success(List.copyOf(out));
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> out = new ArrayList<>();
                for (A a : value) {
                    DataResult<T> t = element.encodeStart(ops, a);
                    if (t.isError()) return t;
                    out.add(t.getOrThrow());
                }
                return DataResult.success(ops.createList(out));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return base.parse(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return base.encodeStart(ops, from.apply(value));
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        // Only decoding is checked here: DataFixerUpper's validate checks both ways, so encoding
        // 11 with intRange(0, 10) fails there but succeeds in this stub.
        return comapFlatMap(check, a -> a);
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + input.keySet());
                return codec.parse(ops, value);
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                return codec.encodeStart(ops, value).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : codec.parse(ops, value).map(Optional::of);
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                if (value.isEmpty()) return DataResult.success(out);
                return codec.fieldOf(name).encode(value.get(), ops, out);
            }
        };
    }

    /** A missing field decodes as the default; a value equal to the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
            a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
