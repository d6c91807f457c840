// Stand-in for Minecraft 1.21.11's ItemEntity (not served here): a dropped stack in the world.
package net.minecraft;

import java.util.UUID;

/**
 * Keeps a dropped stack, a thrower id and a pickup delay that, unlike Minecraft's, never counts
 * down.
 */
public class class_1542 extends class_1297 {
    private final class_1799 stack;
    private int pickupDelay = 10;
    private UUID thrower;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world, UUID.randomUUID(), 0.25F, 0.25F);
        this.stack = stack;
        method_5814(x, y, z);
    }

    public class_1799 method_6983() { return stack; }
    public void method_6975() { pickupDelay = 0; }
    public void method_6981(class_1297 entity) { thrower = entity.method_5667(); }
    public UUID thrower() { return thrower; }
    public int pickupDelay() { return pickupDelay; }
}
