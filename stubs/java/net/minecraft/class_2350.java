// Stand-in for Minecraft 1.21.11's Direction (not served here): the six faces with their axis and offsets.
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1), field_11035(0, 0, 1), field_11039(-1, 0, 0), field_11034(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    class_2350(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10148() { return x; }
    public int method_10164() { return y; }
    public int method_10165() { return z; }

    public class_2351 method_10166() {
        return x != 0 ? class_2351.field_11048 : y != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    public static class_2350 of(class_2351 axis, boolean positive) {
        for (class_2350 direction : values())
            if (direction.method_10166() == axis && (direction.x + direction.y + direction.z > 0) == positive) return direction;
        throw new IllegalArgumentException();
    }

    public enum class_2351 { field_11048, field_11052, field_11051 }
}
