// Stand-in for Minecraft 1.21.11's GameRules (not served here): one world's rule values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
    private final Map<class_12279<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T method_76185(class_12279<T> rule) {
        return values.containsKey(rule) ? (T) values.get(rule) : rule.defaultValue();
    }

    /** Sets a rule, as the /gamerule command does. */
    public <T> void setValue(class_12279<T> rule, T value) {
        values.put(rule, value);
    }
}
