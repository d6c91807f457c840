// Stand-in for Minecraft 1.21.11's ZombieEntity (not served here): a hostile mob.
package net.minecraft;

import java.util.UUID;

public class class_1642 extends class_1309 implements class_1569 {
    public class_1642(class_1937 world) {
        super(world, UUID.randomUUID(), 0.6F, 1.95F, 20.0F);
    }
}
