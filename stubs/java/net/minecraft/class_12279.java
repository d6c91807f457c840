// Stand-in for Minecraft 1.21.11's GameRule (not served here): a registered rule with its default value.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_12279<T> {
    public static final Map<class_2960, class_12279<?>> REGISTRY = new LinkedHashMap<>();

    private final class_2960 id;
    private final T defaultValue;

    private class_12279(class_2960 id, T defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public static <T> class_12279<T> register(class_2960 id, T defaultValue) {
        if (REGISTRY.containsKey(id)) throw new IllegalStateException("Game rule " + id + " is already registered");
        class_12279<T> rule = new class_12279<>(id, defaultValue);
        REGISTRY.put(id, rule);
        return rule;
    }

    public class_2960 id() { return id; }
    public T defaultValue() { return defaultValue; }
}
