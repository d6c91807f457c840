// Stand-in for DataFixerUpper's RecordCodecBuilder (not served here): a codec for a record of named fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    /**
     * Decoding throws on the first missing required key, where DataFixerUpper gives an error
     * DataResult.
     */
    public static <O> Codec<O> create(Function<Instance<O>, Built<O>> builder) {
        Built<O> built = builder.apply(new Instance<>());
        return Codec.of(value -> {
            JsonObject json = new JsonObject();
            for (RecordCodecBuilder<O, ?> field : built.fields) field.encodeInto(value, json);
            return json;
        }, json -> {
            JsonObject object = json.getAsJsonObject();
            Object[] values = new Object[built.fields.size()];
            for (int i = 0; i < values.length; i++) values[i] = built.fields.get(i).field.decode(object);
            return built.constructor.apply(values);
        });
    }

    private void encodeInto(O value, JsonObject json) {
        field.encode(getter.apply(value), json);
    }

    public record Built<O>(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
    }

    @SuppressWarnings("unchecked")
    public static final class Instance<O> {
        /**
         * Only one, two, three or five fields can be grouped, and apply ignores its instance
         * argument, while DataFixerUpper's group takes up to sixteen fields.
         */
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) {
            return (instance, f) -> new Built<>(List.of(a), v -> f.apply((A) v[0]));
        }

        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return (instance, f) -> new Built<>(List.of(a, b), v -> f.apply((A) v[0], (B) v[1]));
        }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return (instance, f) -> new Built<>(List.of(a, b, c), v -> f.apply((A) v[0], (B) v[1], (C) v[2]));
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return (instance, f) -> new Built<>(List.of(a, b, c, d, e), v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }

    public interface P1<O, A> { Built<O> apply(Instance<O> instance, Function<A, O> f); }
    public interface P2<O, A, B> { Built<O> apply(Instance<O> instance, BiFunction<A, B, O> f); }
    public interface P3<O, A, B, C> { Built<O> apply(Instance<O> instance, Function3<A, B, C, O> f); }
    public interface P5<O, A, B, C, D, E> { Built<O> apply(Instance<O> instance, Function5<A, B, C, D, E, O> f); }
}
