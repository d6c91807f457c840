// Stand-in for Minecraft 1.21.11's Box (not served here): an axis-aligned box with its maths.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    public class_238(class_243 a, class_243 b) {
        this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
    }

    public static class_238 method_30048(class_243 center, double dx, double dy, double dz) {
        return new class_238(center.field_1352 - dx / 2, center.field_1351 - dy / 2, center.field_1350 - dz / 2,
                center.field_1352 + dx / 2, center.field_1351 + dy / 2, center.field_1350 + dz / 2);
    }

    public class_238 method_1014(double r) {
        return new class_238(field_1323 - r, field_1322 - r, field_1321 - r, field_1320 + r, field_1325 + r, field_1324 + r);
    }

    public class_238 method_996(class_2338 pos) {
        int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public class_243 method_1005() {
        return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2);
    }

    public boolean method_1006(class_243 p) {
        return p.field_1352 >= field_1323 && p.field_1352 < field_1320 && p.field_1351 >= field_1322 && p.field_1351 < field_1325
                && p.field_1350 >= field_1321 && p.field_1350 < field_1324;
    }

    public boolean method_994(class_238 o) {
        return field_1323 < o.field_1320 && field_1320 > o.field_1323 && field_1322 < o.field_1325 && field_1325 > o.field_1322
                && field_1321 < o.field_1324 && field_1324 > o.field_1321;
    }

    public Optional<class_243> method_992(class_243 from, class_243 to) {
        double t = entry(from, to);
        // A segment starting inside the box yields its start point here, while the game's raycast
        // needs an entering face and returns empty.
        return t < 0 ? Optional.empty() : Optional.of(from.method_1019(to.method_1020(from).method_1021(t)));
    }

    /** The fraction along from-to at which the segment enters this box (0 when it starts inside), or -1 for a miss. */
    double entry(class_243 from, class_243 to) {
        double[] lo = {field_1323, field_1322, field_1321}, hi = {field_1320, field_1325, field_1324};
        double[] start = {from.field_1352, from.field_1351, from.field_1350};
        double[] delta = {to.field_1352 - start[0], to.field_1351 - start[1], to.field_1350 - start[2]};
        double near = 0.0, far = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12) {
                if (start[axis] < lo[axis] || start[axis] > hi[axis]) return -1;
                continue;
            }
            double t1 = (lo[axis] - start[axis]) / delta[axis], t2 = (hi[axis] - start[axis]) / delta[axis];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            if (near > far) return -1;
        }
        return near;
    }

    /** The face through which a segment moving along d enters this box at hit. */
    class_2350 entryFace(class_243 hit, class_243 d) {
        double[][] faces = {{Math.abs(hit.field_1352 - field_1323), Math.abs(hit.field_1352 - field_1320)},
                {Math.abs(hit.field_1351 - field_1322), Math.abs(hit.field_1351 - field_1325)},
                {Math.abs(hit.field_1350 - field_1321), Math.abs(hit.field_1350 - field_1324)}};
        double[] delta = {d.field_1352, d.field_1351, d.field_1350};
        int best = 0;
        double bestGap = Double.MAX_VALUE;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12) continue;
            double gap = delta[axis] > 0 ? faces[axis][0] : faces[axis][1];
            if (gap < bestGap) { bestGap = gap; best = axis; }
        }
        return class_2350.of(class_2350.class_2351.values()[best], delta[best] < 0);
    }
}
