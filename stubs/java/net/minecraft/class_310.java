// Stand-in for Minecraft 1.21.11's MinecraftClient (not served here): the one client, its world and player, queued tasks, ticks and frames.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;
    public class_746 field_1724;
    public final class_757 field_1773 = new class_757();
    public final class_315 field_1690 = new class_315();
    public final class_636 field_1761 = new class_636(this);
    private final class_9779 renderTickCounter = new class_9779();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static class_310 method_1551() { return INSTANCE; }

    public class_9779 method_61966() { return renderTickCounter; }
    /** Nothing pauses the stand-in client: it has no menus. */
    public boolean method_1493() { return false; }
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks, then fires END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Renders one frame's AFTER_ENTITIES pass into the given matrices and buffers. */
    public void renderFrame(class_4587 matrices, class_4597 consumers) {
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext() {
            @Override public class_4587 matrices() { return matrices; }
            @Override public class_4597 consumers() { return consumers; }
        });
    }
}
