// Stand-in for Minecraft 1.21.11's BlockView (not served here): block reads and ray casts through the blocks.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Ray casts test only each block's shape from the context and skip fluids. A miss always reports
 * an up or down side at the end point, where Minecraft picks the side from the ray's main axis.
 */
public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    default class_3965 method_17745(class_243 start, class_243 end, class_2338 pos, class_265 shape, class_2680 state) {
        return shape.method_1092(start, end, pos);
    }

    default class_3965 method_17742(class_3959 context) {
        return method_17744(context.method_17750(), context.method_17747(), context, (ctx, pos) -> {
            class_2680 state = method_8320(pos);
            return method_17745(ctx.method_17750(), ctx.method_17747(), pos, ctx.method_17748(state, this, pos), state);
        }, ctx -> {
            class_243 d = ctx.method_17750().method_1020(ctx.method_17747());
            return new class_3965(ctx.method_17747(), class_2350.of(class_2350.class_2351.field_11052, d.field_1351 > 0), class_2338.method_49638(ctx.method_17747()), true);
        });
    }

    /** Visits the blocks that start-end passes through, in order from start, until blockHit answers non-null. */
    static <T, C> T method_17744(class_243 start, class_243 end, C context, BiFunction<C, class_2338, T> blockHit, Function<C, T> miss) {
        if (start.equals(end)) return miss.apply(context);
        int x = (int) Math.floor(start.field_1352), y = (int) Math.floor(start.field_1351), z = (int) Math.floor(start.field_1350);
        T first = blockHit.apply(context, new class_2338(x, y, z));
        if (first != null) return first;
        double dx = end.field_1352 - start.field_1352, dy = end.field_1351 - start.field_1351, dz = end.field_1350 - start.field_1350;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double stepX = sx == 0 ? Double.MAX_VALUE : sx / dx, stepY = sy == 0 ? Double.MAX_VALUE : sy / dy, stepZ = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double nextX = sx == 0 ? Double.MAX_VALUE : stepX * (sx > 0 ? 1.0 - frac(start.field_1352) : frac(start.field_1352));
        double nextY = sy == 0 ? Double.MAX_VALUE : stepY * (sy > 0 ? 1.0 - frac(start.field_1351) : frac(start.field_1351));
        double nextZ = sz == 0 ? Double.MAX_VALUE : stepZ * (sz > 0 ? 1.0 - frac(start.field_1350) : frac(start.field_1350));
        while (nextX <= 1.0 || nextY <= 1.0 || nextZ <= 1.0) {
            if (nextX < nextY && nextX < nextZ) { x += sx; nextX += stepX; }
            else if (nextY < nextZ) { y += sy; nextY += stepY; }
            else { z += sz; nextZ += stepZ; }
            T hit = blockHit.apply(context, new class_2338(x, y, z));
            if (hit != null) return hit;
        }
        return miss.apply(context);
    }

    private static double frac(double value) { return value - Math.floor(value); }
}
