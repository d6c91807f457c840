// Stand-in for Minecraft 1.21.11's RegistryKey (not served here): one key object per registry entry.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5321<T> {
    private static final Map<String, class_5321<?>> KEYS = new ConcurrentHashMap<>();

    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> of(class_2960 registry, class_2960 value) {
        // Keys stay in this map for good, where Minecraft's map holds them by weak values; the
        // registry here is an identifier, not a registry key.
        return (class_5321<T>) KEYS.computeIfAbsent(registry + "/" + value, ignored -> new class_5321<>(registry, value));
    }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
}
