// Stand-in for DataFixerUpper's Codec (not served here): encodes to and decodes from one plain form, Gson's JSON tree.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(JsonPrimitive::new, JsonElement::getAsBoolean);
    Codec<Integer> INT = of(JsonPrimitive::new, JsonElement::getAsInt);
    Codec<Double> DOUBLE = of(JsonPrimitive::new, JsonElement::getAsDouble);
    Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);

    /**
     * Here encode and decode work on Gson JSON and throw on bad input, unlike DataFixerUpper,
     * whose codecs go through DynamicOps and report failures in a DataResult.
     */
    JsonElement encode(A value);

    A decode(JsonElement json);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override public JsonElement encode(A value) { return encoder.apply(value); }
            @Override public A decode(JsonElement json) { return decoder.apply(json); }
        };
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            for (A value : list) array.add(encode(value));
            return array;
        }, json -> {
            List<A> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) list.add(decode(element));
            return list;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(name, this, null, false);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of(name, this, defaultValue, true);
    }
}
