// Stand-in for Minecraft 1.21.11's ServerPlayerEntity (not served here): a player on the server, its death, teleports and sent payloads.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /** Every payload sent to this player's client, kept so a run can read it. */
    public final List<class_8710> sentPayloads = new ArrayList<>();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    public MinecraftServer server() { return server; }
    public class_3218 method_51469() { return (class_3218) method_73183(); }

    /** Drops the inventory into the world, as the game does without keepInventory, then announces the death. */
    @Override
    public void method_6078(class_1282 source) {
        method_31548().method_7388();
        super.method_6078(source);
    }

    /** Uses what the player holds on the entity as the game does: the main hand, then, when that passes, the off hand. */
    public class_1269 interact(class_1297 entity) {
        for (class_1268 hand : class_1268.values()) {
            class_1269 result = UseEntityCallback.EVENT.invoker().interact(this, method_51469(), hand, entity, new class_3966(entity));
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    }

    public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
        class_3218 origin = method_51469();
        if (origin != world) {
            origin.removeEntity(this);
            world.method_8649(this);
        }
        method_5814(x, y, z);
        setAngles(yaw, pitch);
        updateLastPosition();
        if (origin != world) ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, world);
        return true;
    }
}
