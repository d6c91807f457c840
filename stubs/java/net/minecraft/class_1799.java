// Stand-in for Minecraft 1.21.11's ItemStack (not served here): an item with a count and data components (damage).
package net.minecraft;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a count and a plain component map that holds only damage, for items with durability. The
 * codec writes the empty stack as {} and throws on an unknown id. Minecraft's stack codec rejects
 * empty stacks and reports errors through its result instead of throwing.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    /** Saved as {id, count, damage}; the empty stack as {}. */
    public static final Codec<class_1799> field_49266 = Codec.of(stack -> {
        JsonObject json = new JsonObject();
        if (stack.method_7960()) return json;
        json.addProperty("id", stack.item.id().toString());
        json.addProperty("count", stack.count);
        Integer damage = stack.method_57824(class_9334.field_49629);
        if (damage != null) json.addProperty("damage", damage);
        return json;
    }, element -> {
        JsonObject json = element.getAsJsonObject();
        if (!json.has("id")) return field_8037;
        class_1792 item = class_1792.REGISTRY.get(class_2960.method_12829(json.get("id").getAsString()));
        if (item == null) throw new IllegalArgumentException("Unknown item " + json.get("id"));
        class_1799 stack = new class_1799(item, json.get("count").getAsInt());
        if (json.has("damage")) stack.components.put(class_9334.field_49629, json.get("damage").getAsInt());
        return stack;
    });

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        if (item != null && item.maxDamage() > 0) components.put(class_9334.field_49629, 0);
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }
    public boolean method_31574(class_1792 other) { return method_7909() == other; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { this.count = count; }
    public void method_7933(int amount) { method_7939(count + amount); }
    public void method_7934(int amount) { method_7933(-amount); }
    public int method_7914() { return method_7909().maxCount(); }
    public boolean method_7963() { return !method_7960() && item.maxDamage() > 0 && components.containsKey(class_9334.field_49629); }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) { return (T) components.get(type); }
    public <T> void method_57379(class_9331<T> type, T value) { components.put(type, value); }
    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<T> type) { return (T) components.remove(type); }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public static boolean method_7984(class_1799 a, class_1799 b) { return a.method_31574(b.method_7909()); }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) return a.method_7960() && b.method_7960();
        return a.item == b.item && a.components.equals(b.components);
    }

    public static boolean method_7973(class_1799 a, class_1799 b) {
        return a == b || a.method_7947() == b.method_7947() && method_31577(a, b);
    }

    @Override
    public String toString() { return method_7947() + " " + method_7909() + (components.isEmpty() ? "" : components.toString()); }

}
