// Stand-in for Minecraft 1.21.11's RaycastContext (not served here).
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shapeType;
    private final class_3726 shapeContext;

    /**
     * fluidHandling is dropped and shapeType is never read; the game uses both to pick shapes.
     */
    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_3726 shapeContext) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.shapeContext = shapeContext;
    }

    public class_243 method_17750() { return start; }
    public class_243 method_17747() { return end; }

    public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) {
        return state.method_26194(world, pos, shapeContext);
    }

    public enum class_3960 { field_17558 }

    public enum class_242 { field_1348 }
}
