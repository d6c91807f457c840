// Stand-in for Minecraft 1.21.11's SoundEvents (not served here): the sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_24062 = of("block.chain.hit");
    public static final class_3414 field_24063 = of("block.chain.place");
    public static final class_3414 field_24064 = of("block.chain.step");
    public static final class_3414 field_16865 = of("block.grindstone.use");
    public static final class_3414 field_19198 = of("block.lava.extinguish");

    private class_3417() {
    }

    private static class_3414 of(String path) {
        return new class_3414(class_2960.method_60655("minecraft", path));
    }
}
