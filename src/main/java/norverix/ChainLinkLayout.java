/*
 * Lays out client-side chain-link positions by resampling a polyline at a fixed arc-length step,
 * carrying leftover distance across segment joins so links stay evenly spaced around bends.
 */
package norverix;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

@Environment(EnvType.CLIENT)
public final class ChainLinkLayout {
    public static final double LINK_LENGTH = 0.2;
    public static final double LINK_GAP = 0.2;
    /**
     * The max floor keeps the step at least 0.01; with the values given it is 0.24.
     */
    public static final double LINK_STEP = Math.max(0.01, 0.24);
    public static final double LINK_CROSS_STAGGER = LINK_STEP / 2.0;

    private ChainLinkLayout() {}

    public static List<class_243> spaceAlongCurve(List<class_243> curve, double stepSize) {
        List<class_243> links = new ArrayList<>();
        if (curve.isEmpty()) {
            return links;
        }

        // The curve's first point is always the first link.
        links.add(curve.getFirst());
        double carried = 0.0;
        for (int index = 1; index < curve.size(); index++) {
            class_243 from = curve.get(index - 1);
            class_243 to = curve.get(index);
            double length = from.method_1022(to);
            // Skipping near-zero segments avoids dividing by zero below and leaves carried
            // unchanged.
            if (length < 0.000001) {
                continue;
            }

            class_243 direction = to.method_1020(from).method_1021(1.0 / length);
            double travelled = stepSize - carried;
            while (travelled <= length) {
                links.add(from.method_1019(direction.method_1021(travelled)));
                travelled += stepSize;
            }
            // This is the distance from the last link to the segment end. For example, step 0.24
            // on a 0.5 segment places links at 0.24 and 0.48, leaving carried at 0.02, so the next
            // segment's first link sits 0.22 in.
            carried = length - (travelled - stepSize);
        }
        return links;
    }
}
