// Stand-in for Minecraft 1.21.11's EnderDragonEntity (not served here): a hostile mob.
package net.minecraft;

import java.util.UUID;

public class class_1510 extends class_1309 implements class_1569 {
    public class_1510(class_1937 world) {
        super(world, UUID.randomUUID(), 16.0F, 8.0F, 200.0F);
    }
}
