// Stand-in for DataFixerUpper's RecordCodecBuilder: one field (map codec + getter) of a record codec, and the group/apply builder.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> ctor) {
        MapCodec<O> codec = new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] args = new Object[fields.size()];
                for (int i = 0; i < args.length; i++) {
                    DataResult<?> r = fields.get(i).codec.decode(ops, input);
                    // Decoding stops at the first field that fails and returns only that field's
                    // message; DataFixerUpper's record codecs go on through the other fields and
                    // join their errors.
                    if (r.isError()) return DataResult.error(() -> r.errorMessage().orElse(""));
                    args[i] = r.getOrThrow();
                }
                return DataResult.success(ctor.apply(args));
            }

            public <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> out) {
                for (RecordCodecBuilder field : fields) {
                    DataResult<Map<String, T>> r = field.codec.encode(field.getter.apply(value), ops, out);
                    if (r.isError()) return r;
                }
                return DataResult.success(out);
            }
        };
        return new RecordCodecBuilder<>(Function.identity(), codec);
    }

    public interface Function3<F1, F2, F3, R> {
        R apply(F1 f1, F2 f2, F3 f3);
    }

    public interface Function4<F1, F2, F3, F4, R> {
        R apply(F1 f1, F2 f2, F3 f3, F4 f4);
    }

    public interface Function5<F1, F2, F3, F4, F5, R> {
        R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5);
    }

    public interface Function6<F1, F2, F3, F4, F5, F6, R> {
        R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5, F6 f6);
    }

    /**
     * Groups go up to six fields in this stub; DataFixerUpper's Instance takes up to sixteen.
     */
    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(List.of(f1));
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(List.of(f1, f2));
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
            return new P3<>(List.of(f1, f2, f3));
        }

        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(List.of(f1, f2, f3, f4));
        }

        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
            return new P5<>(List.of(f1, f2, f3, f4, f5));
        }

        public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
            return new P6<>(List.of(f1, f2, f3, f4, f5, f6));
        }

    }

    public record P1<O, F1>(List<RecordCodecBuilder<O, ?>> fields) {
        /**
         * The Instance argument is ignored in this stub and in every other apply here; in
         * DataFixerUpper it is the applicative that combines the fields' results.
         */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> in, Function<F1, O> ctor) {
            return build(fields, a -> ctor.apply((F1) a[0]));
        }
    }

    public record P2<O, F1, F2>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> in, BiFunction<F1, F2, O> ctor) {
            return build(fields, a -> ctor.apply((F1) a[0], (F2) a[1]));
        }
    }

    public record P3<O, F1, F2, F3>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> in, Function3<F1, F2, F3, O> ctor) {
            return build(fields, a -> ctor.apply((F1) a[0], (F2) a[1], (F3) a[2]));
        }
    }

    public record P4<O, F1, F2, F3, F4>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> in, Function4<F1, F2, F3, F4, O> ctor) {
            return build(fields, a -> ctor.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3]));
        }
    }

    public record P5<O, F1, F2, F3, F4, F5>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> in, Function5<F1, F2, F3, F4, F5, O> ctor) {
            return build(fields, a -> ctor.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4]));
        }
    }

    public record P6<O, F1, F2, F3, F4, F5, F6>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> in, Function6<F1, F2, F3, F4, F5, F6, O> ctor) {
            return build(fields, a -> ctor.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4], (F6) a[5]));
        }
    }
}

