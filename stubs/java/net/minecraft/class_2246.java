// Stand-in for Minecraft 1.21.11's Blocks (not served here): air, stone, glowstone and wheat.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air", class_265.EMPTY, null, 0);
    public static final class_2248 field_10340 = new class_2248("stone", class_265.FULL_CUBE, class_1802.field_20391, 0);
    public static final class_2248 field_10171 = new class_2248("glowstone", class_265.FULL_CUBE, null, 15);
    public static final class_2302 field_10293 = new class_2302("wheat", class_1802.field_8861, class_1802.field_8317);

    private class_2246() {
    }
}
