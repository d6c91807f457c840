// Stand-in for Minecraft 1.21.11's VoxelShape (not served here): a shape made of boxes in block-local coordinates.
package net.minecraft;

import java.util.List;

public class class_265 {
    public static final class_265 EMPTY = new class_265(List.of());
    public static final class_265 FULL_CUBE = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));

    private final List<class_238> boxes;

    public class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<class_238> method_1090() { return boxes; }
    public boolean method_1110() { return boxes.isEmpty(); }

    /** The nearest entry of from-to into this shape placed at pos, or null. */
    public class_3965 method_1092(class_243 from, class_243 to, class_2338 pos) {
        double best = 2.0;
        class_238 bestBox = null;
        for (class_238 local : boxes) {
            class_238 box = local.method_996(pos);
            double t = box.entry(from, to);
            if (t >= 0 && t < best) { best = t; bestBox = box; }
        }
        if (bestBox == null) return null;
        class_243 hit = from.method_1019(to.method_1020(from).method_1021(best));
        return new class_3965(hit, bestBox.entryFace(hit, to.method_1020(from)), pos, false);
    }
}
