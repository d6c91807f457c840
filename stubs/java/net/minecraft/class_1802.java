// Stand-in for Minecraft 1.21.11's Items (not served here): the items the mod, the example and the tests use.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = new class_1792("air", 64, 0);
    public static final class_1792 field_23983 = new class_1792("iron_chain", 64, 0);
    public static final class_1792 field_8335 = new class_1792("golden_pickaxe", 1, 32);
    public static final class_1792 field_8187 = new class_1792("lava_bucket", 1, 0);
    public static final class_1792 field_8550 = new class_1792("bucket", 16, 0);
    public static final class_1792 field_8861 = new class_1792("wheat", 64, 0);
    public static final class_1792 field_8317 = new class_1792("wheat_seeds", 64, 0);
    public static final class_1792 field_20391 = new class_1792("stone", 64, 0);
    public static final class_1792 field_8477 = new class_1792("diamond", 64, 0);

    private class_1802() {
    }
}
