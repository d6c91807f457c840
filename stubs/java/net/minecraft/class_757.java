// Stand-in for Minecraft 1.21.11's GameRenderer (not served here).
package net.minecraft;

public class class_757 {
    private final class_4184 camera = new class_4184();

    public class_4184 method_19418() { return camera; }
}
