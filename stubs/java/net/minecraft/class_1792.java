// Stand-in for Minecraft 1.21.11's Item (not served here): an item id with its stack size and durability.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1792 {
    static final Map<class_2960, class_1792> REGISTRY = new LinkedHashMap<>();

    private final class_2960 id;
    private final int maxCount;
    private final int maxDamage;

    public class_1792(String path, int maxCount, int maxDamage) {
        this.id = class_2960.method_60655("minecraft", path);
        this.maxCount = maxCount;
        this.maxDamage = maxDamage;
        REGISTRY.put(id, this);
    }

    public class_2960 id() { return id; }
    public int maxCount() { return maxCount; }
    public int maxDamage() { return maxDamage; }

    @Override
    public String toString() { return id.toString(); }
}
