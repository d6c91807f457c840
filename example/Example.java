/*
 * Runs the chain mod end to end: a server is created in a fresh temp directory, the loader
 * launches and the server starts, two class_3222 players are built in the server's method_30002
 * level, and a client world gets a local player with Alice's profile. Both players join, Alice
 * gets four iron chains in slot 0 and uses them on Bob, and server and client tick together three
 * times. The server's chains, Alice's stack, the client mirror and each player's messages are then
 * printed before the server stops.
 */
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.util.UUID;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;
import norverix.ChainManager;
import norverix.ClientChainManager;
import norverix.PlayerChain;

/**
 * The host's part, played by the stand-ins: a server with a small overworld starts the mod through the entrypoints
 * that fabric.mod.json names, two players join (Alice on this machine's client), Alice uses an iron chain on Bob, and
 * the server and client tick a few times before the server stops.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("together-forever-example"));
        FabricLoaderImpl.launch();
        server.start();

        class_3218 overworld = server.method_30002();
        class_3222 alice = new class_3222(server, overworld, new GameProfile(UUID.randomUUID(), "Alice"));
        class_3222 bob = new class_3222(server, overworld, new GameProfile(UUID.randomUUID(), "Bob"));
        // Bob stands 3 blocks from Alice along x, within the 5 blocks that every new PlayerChain
        // starts at.
        alice.method_5814(0.5, 64.0, 0.5);
        bob.method_5814(3.5, 64.0, 0.5);

        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638(class_1937.field_25179);
        client.field_1724 = new class_746(client.field_1687, alice.method_7334());
        client.field_1724.method_5814(0.5, 64.0, 0.5);
        client.field_1687.method_8649(client.field_1724);

        server.method_3760().join(alice);
        server.method_3760().join(bob);
        // Linking spends one of these four, as ChainItemTest shows with 2 going to 1, so Alice's
        // printed stack holds three.
        alice.method_31548().method_5447(0, new class_1799(class_1802.field_23983, 4));

        class_1269 result = alice.interact(bob);
        // Ticking both sides lets the chain payload the server sent reach ClientChainManager
        // before the mirror is printed.
        for (int tick = 0; tick < 3; tick++) {
            server.tick();
            client.tick();
        }

        System.out.println("Alice used an iron chain on Bob: " + result);
        for (PlayerChain chain : ChainManager.activeChains)
            System.out.println("Server chain: " + name(server, chain.player1) + " - " + name(server, chain.player2) + ", length " + chain.length);
        System.out.println("Alice holds: " + alice.method_6047());
        System.out.println("Client mirror: " + ClientChainManager.clientChains);
        System.out.println("Alice was told: " + alice.messages);
        System.out.println("Bob was told: " + bob.messages);
        server.stop();
    }

    /**
     * Turns a chain's UUID into a display name through the server's player list, so both players
     * must still be joined when it is called.
     */
    private static String name(MinecraftServer server, UUID id) {
        return server.method_3760().method_14602(id).method_7334().name();
    }
}
