// Stand-in for Minecraft 1.21.11's RegistryByteBuf (not served here).
package net.minecraft;

public class class_9129 extends class_2540 {
    public class_9129() {
    }

    public class_9129(byte[] written) {
        super(written);
    }
}
