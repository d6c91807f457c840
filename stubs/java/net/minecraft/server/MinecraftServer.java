// Stand-in for Minecraft 1.21.11's MinecraftServer (not served here): the worlds, the player list, queued tasks, ticks and the save on stop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** A server whose worlds keep their saved data under saveDirectory. */
    public MinecraftServer(Path saveDirectory) {
        for (class_5321<class_1937> key : List.of(class_1937.field_25179, class_1937.field_25180))
            worlds.put(key, new class_3218(this, key, saveDirectory.resolve("data")));
    }

    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    public class_3324 method_3760() { return playerManager; }

    public void execute(Runnable task) { tasks.add(task); }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Runs the queued tasks, then ticks each world: START_WORLD_TICK, its time, and each entity's end-of-tick position. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (class_3218 world : worlds.values()) {
            ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(world);
            world.advanceTime();
            for (class_1297 entity : List.copyOf(world.entities())) {
                entity.field_6012++;
                entity.updateLastPosition();
            }
        }
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3218 world : worlds.values()) world.method_17983().save();
    }
}
