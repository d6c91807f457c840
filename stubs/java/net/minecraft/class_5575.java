// Stand-in for Minecraft 1.21.11's TypeFilter (not served here).
package net.minecraft;

/**
 * This stub is a final class, where Minecraft's TypeFilter is an interface that also reports its
 * base class.
 */
public final class class_5575<B, T extends B> {
    private final Class<T> type;

    private class_5575(Class<T> type) {
        this.type = type;
    }

    public static <B, T extends B> class_5575<B, T> method_31795(Class<T> type) {
        return new class_5575<>(type);
    }

    public T method_31796(B object) { return type.isInstance(object) ? type.cast(object) : null; }
}
