// Stand-in for Minecraft 1.21.11's PlayerManager (not served here): the online players, their joining, leaving and respawning.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() { return players; }

    public class_3222 method_14602(UUID id) {
        for (class_3222 player : players)
            if (player.method_5667().equals(id)) return player;
        return null;
    }

    /** Connects a player, in the world and at the position it holds, and fires JOIN. */
    public void join(class_3222 player) {
        players.add(player);
        player.method_51469().method_8649(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), new PacketSender() {}, server);
    }

    public void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
        players.remove(player);
        player.method_51469().removeEntity(player);
    }

    /** Replaces the player with a new one of the same profile at the overworld's spawn and fires AFTER_RESPAWN. */
    public class_3222 method_14556(class_3222 oldPlayer, boolean alive) {
        class_3218 overworld = server.method_30002();
        class_3222 newPlayer = new class_3222(server, overworld, oldPlayer.method_7334());
        newPlayer.method_5814(overworld.spawnPos.method_10263(), overworld.spawnPos.method_10264(), overworld.spawnPos.method_10260());
        newPlayer.updateLastPosition();
        newPlayer.setGameMode(oldPlayer.method_68876());
        players.set(players.indexOf(oldPlayer), newPlayer);
        oldPlayer.method_51469().removeEntity(oldPlayer);
        overworld.method_8649(newPlayer);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, alive);
        return newPlayer;
    }
}
