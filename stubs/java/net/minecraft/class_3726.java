// Stand-in for Minecraft 1.21.11's ShapeContext (not served here): only the absent context exists here.
package net.minecraft;

public interface class_3726 {
    class_3726 ABSENT = new class_3726() {};

    static class_3726 method_16194() { return ABSENT; }
}
