// Stand-in for Fabric API's ServerTickEvents (not served here).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3218;

/**
 * Fabric API also has END_WORLD_TICK and server-wide tick events, absent here.
 */
public final class ServerTickEvents {
    public static final Event<StartWorldTick> START_WORLD_TICK = EventFactory.createArrayBacked(StartWorldTick.class,
            listeners -> world -> { for (StartWorldTick listener : listeners) listener.onStartTick(world); });

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface StartWorldTick { void onStartTick(class_3218 world); }
}
