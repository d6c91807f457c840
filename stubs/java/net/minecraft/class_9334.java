// Stand-in for Minecraft 1.21.11's DataComponentTypes (not served here).
package net.minecraft;

public final class class_9334 {
    public static final class_9331<Integer> field_49629 = new class_9331<>("damage");

    private class_9334() {
    }
}
