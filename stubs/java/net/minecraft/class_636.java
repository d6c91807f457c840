// Stand-in for Minecraft 1.21.11's ClientPlayerInteractionManager (not served here): starting and continuing to break a block.
package net.minecraft;

public class class_636 {
    private final class_310 field_3712;
    private class_2338 field_3714 = new class_2338(-1, -1, -1);
    private class_1799 field_3718 = class_1799.field_8037;
    private boolean breakingBlock;
    private float breakingProgress;

    public class_636(class_310 client) {
        this.field_3712 = client;
    }

    public float breakingProgress() { return breakingProgress; }

    public boolean method_2910(class_2338 pos, class_2350 direction) {
        breakingBlock = true;
        field_3714 = pos;
        field_3718 = field_3712.field_1724.method_6047();
        breakingProgress = 0.0F;
        return true;
    }

    /** Goes on breaking the same block with the same tool, else starts over. */
    public boolean method_2902(class_2338 pos, class_2350 direction) {
        if (breakingBlock && method_2922(pos)) {
            breakingProgress += 0.1F;
            return true;
        }
        return method_2910(pos, direction);
    }

    private boolean method_2922(class_2338 pos) {
        class_1799 held = field_3712.field_1724.method_6047();
        return pos.equals(field_3714) && class_1799.method_31577(held, field_3718);
    }
}
