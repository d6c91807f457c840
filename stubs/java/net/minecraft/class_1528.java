// Stand-in for Minecraft 1.21.11's WitherEntity (not served here): a hostile mob.
package net.minecraft;

import java.util.UUID;

public class class_1528 extends class_1309 implements class_1569 {
    public class_1528(class_1937 world) {
        super(world, UUID.randomUUID(), 0.9F, 3.5F, 300.0F);
    }
}
