// Stand-in for Minecraft 1.21.11's PersistentStateType (not served here): the id, constructor and codec of a saved state.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

public record class_10741<T extends class_18>(String id, Supplier<T> constructor, Codec<T> codec, Object dataFixType) {
}
