// Stand-in for DataFixerUpper's MapCodec (not served here): one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public interface MapCodec<A> {
    void encode(A value, JsonObject into);

    A decode(JsonObject from);

    static <A> MapCodec<A> of(String name, Codec<A> codec, A defaultValue, boolean optional) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, JsonObject into) {
                // The key is written even when it holds the default, unlike DataFixerUpper's
                // optionalFieldOf, which leaves it out.
                into.add(name, codec.encode(value));
            }

            @Override
            public A decode(JsonObject from) {
                JsonElement element = from.get(name);
                if (element != null) return codec.decode(element);
                if (optional) return defaultValue;
                throw new IllegalArgumentException("No key " + name + " in " + from);
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
