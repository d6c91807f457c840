package norverix;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

/** The host's part in the tests: a started server on a fresh save folder, players that join it, and the client. */
final class TestHost {
    // Players made later get higher UUIDs, so the lowest-UUID rules are the same on every run.
    private static long nextPlayerId = 1;
    final Path saveDirectory;
    final MinecraftServer server;

    TestHost() {
        this(newSaveDirectory());
    }

    TestHost(Path saveDirectory) {
        FabricLoaderImpl.launch();
        class_310 client = class_310.method_1551();
        client.field_1687 = null;
        client.field_1724 = null;
        client.field_1773.method_19418().setPos(class_243.field_1353);
        ClientChainManager.clientChains.clear();
        this.saveDirectory = saveDirectory;
        this.server = new MinecraftServer(saveDirectory);
        server.start();
    }

    static Path newSaveDirectory() {
        try {
            return Files.createTempDirectory(Files.createDirectories(Path.of("target", "test-saves")), "save");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    class_3218 overworld() { return server.method_30002(); }
    class_3218 nether() { return server.method_3847(class_1937.field_25180); }

    class_3222 newPlayer(String name, class_3218 world, double x, double y, double z) {
        class_3222 player = new class_3222(server, world, new GameProfile(new UUID(0L, nextPlayerId++), name));
        player.method_5814(x, y, z);
        player.updateLastPosition();
        return player;
    }

    /** A player who joins the server at the given position in the overworld. */
    class_3222 join(String name, double x, double y, double z) {
        class_3222 player = newPlayer(name, overworld(), x, y, z);
        server.method_3760().join(player);
        return player;
    }

    /** Makes the player the one this machine's client plays, in a client world of its own. */
    class_746 playLocally(class_3222 player) {
        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638(class_1937.field_25179);
        client.field_1724 = new class_746(client.field_1687, player.method_7334());
        client.field_1724.method_5814(player.method_23317(), player.method_23318(), player.method_23321());
        client.field_1724.updateLastPosition();
        client.field_1687.method_8649(client.field_1724);
        return client.field_1724;
    }

    /** The linking player uses eight iron chains in its main hand on the other. */
    static void link(class_3222 from, class_3222 to) {
        from.method_6122(class_1268.field_5808, new class_1799(class_1802.field_23983, 8));
        from.interact(to);
    }

    static List<String> messages(class_3222 player) {
        return player.messages.stream().map(class_2561::getString).toList();
    }

    /** Runs server and client ticks. */
    void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.tick();
            class_310.method_1551().tick();
        }
    }

    void stop() {
        server.stop();
    }
}
