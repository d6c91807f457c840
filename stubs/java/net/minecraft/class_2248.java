// Stand-in for Minecraft 1.21.11's Block (not served here): a block with its collision shape, drop and light.
package net.minecraft;

import java.util.List;

/**
 * Gives each block a fixed collision shape, a default state and at most one dropped item, not a
 * loot table.
 */
public class class_2248 {
    private final class_2960 id;
    private final class_265 collisionShape;
    private final class_1792 drop;
    private final int luminance;
    private final class_2680 defaultState;

    public class_2248(String path, class_265 collisionShape, class_1792 drop, int luminance) {
        this.id = class_2960.method_60655("minecraft", path);
        this.collisionShape = collisionShape;
        this.drop = drop;
        this.luminance = luminance;
        this.defaultState = new class_2680(this, 0);
    }

    public class_2680 method_9564() { return defaultState; }
    public class_265 collisionShape() { return collisionShape; }
    public int luminance() { return luminance; }

    public List<class_1799> drops(class_2680 state) {
        return drop == null ? List.of() : List.of(new class_1799(drop));
    }

    @Override
    public String toString() { return id.toString(); }
}
