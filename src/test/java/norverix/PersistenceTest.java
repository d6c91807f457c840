/*
 * Checks that chains, their lengths, connected groups and group inventories come back when a new
 * server starts on the same save folder. Each test builds state through player interactions, then
 * stops the host or saves the world. It then starts a second TestHost on the first one's
 * saveDirectory and asserts on ChainManager's lists and on the inventories of players who join
 * again. The last test writes partial JSON files by hand before any server starts.
 */
package norverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class PersistenceTest {
    /**
     * Replaces System.out only while the server starts, so its load message lands in out; the
     * finally puts the old stream back even if startup throws.
     */
    private static TestHost startCapturing(Path saveDirectory, ByteArrayOutputStream out) {
        PrintStream original = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            return new TestHost(saveDirectory);
        } finally {
            System.setOut(original);
        }
    }

    @Test
    void chainsAndGroupInventoriesSurviveARestart() {
        TestHost first = new TestHost();
        class_3222 alice = first.join("Alice", 0.5, 64, 0.5);
        class_3222 bob = first.join("Bob", 3.5, 64, 0.5);
        alice.method_6122(class_1268.field_5808, new class_1799(class_1802.field_23983, 3));
        // The first use links the two and the second lengthens the chain by one block; each use
        // takes one of the 3 held items, which leaves 1.
        alice.interact(bob);
        alice.interact(bob);
        // Slot 5 is part of the merged group inventory, so Bob should find the 7 items there after
        // the restart.
        alice.method_31548().method_5447(5, new class_1799(class_1802.field_8477, 7));
        first.stop();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TestHost second = startCapturing(first.saveDirectory, out);
        assertTrue(out.toString().contains("Loaded 1 chains."));
        assertEquals(1, ChainManager.activeChains.size());
        PlayerChain chain = ChainManager.findChain(alice.method_5667(), bob.method_5667());
        assertEquals(6.0, chain.length);
        assertEquals(List.of(Set.of(alice.method_5667(), bob.method_5667())), ChainManager.connectedGroups);

        class_3222 bobProfile = new class_3222(second.server, second.overworld(), bob.method_7334());
        bobProfile.method_5814(3.5, 64, 0.5);
        second.server.method_3760().join(bobProfile);
        assertEquals(7, bobProfile.method_31548().method_5438(5).method_7947());
        assertTrue(bobProfile.method_31548().method_5438(5).method_31574(class_1802.field_8477));
        assertEquals(1, bobProfile.method_31548().method_5438(0).method_7947());

        class_3222 aliceAgain = new class_3222(second.server, second.overworld(), alice.method_7334());
        second.server.method_3760().join(aliceAgain);
        aliceAgain.method_6122(class_1268.field_5808, new class_1799(class_1802.field_23983, 3));
        aliceAgain.interact(bobProfile);
        second.stop();
        // The third start reads the length that second.stop() wrote: 6.0 plus one more lengthening
        // is 7.0.
        TestHost third = new TestHost(first.saveDirectory);
        assertEquals(7.0, ChainManager.activeChains.getFirst().length);
        third.stop();
    }

    @Test
    void aLengthChangeIsWrittenByTheNextWorldSave() {
        TestHost first = new TestHost();
        class_3222 alice = first.join("Alice", 0.5, 64, 0.5);
        class_3222 bob = first.join("Bob", 3.5, 64, 0.5);
        TestHost.link(alice, bob);
        // The first save writes the chain at its linked length and the second writes the
        // lengthened one, which the restart below reads.
        first.overworld().method_17983().save();
        alice.interact(bob);
        first.overworld().method_17983().save();

        // The server is started again from its last save, without a stop.
        TestHost second = new TestHost(first.saveDirectory);
        assertEquals(6.0, ChainManager.activeChains.getFirst().length);
        second.stop();
    }

    @Test
    void savedDataWithoutSomeKeysStillLoads() throws Exception {
        Path saveDirectory = TestHost.newSaveDirectory();
        Files.createDirectories(saveDirectory.resolve("data"));
        UUID dana = new UUID(7L, 7L);
        Files.writeString(saveDirectory.resolve("data/norverix_chains.json"), "{}");
        // [0,7,0,7] is new UUID(7L, 7L) written as four ints from highest to lowest, so this
        // pending share belongs to Dana.
        Files.writeString(saveDirectory.resolve("data/norverix_shared_inventories.json"),
                "{\"pending\":[{\"id\":[0,7,0,7],\"slots\":[{\"id\":\"minecraft:diamond\",\"count\":3}]}]}");

        TestHost host = new TestHost(saveDirectory);
        assertTrue(ChainManager.activeChains.isEmpty());
        class_3222 player = new class_3222(host.server, host.overworld(), new GameProfile(dana, "Dana"));
        host.server.method_3760().join(player);
        // The pending stack of 3 is handed over when Dana joins and goes into her slot 0, even
        // though the chains file had no keys.
        assertEquals(3, player.method_31548().method_5438(0).method_7947());
        assertTrue(SharedInventoryState.getServerState(host.overworld()).isInitialized());
        host.stop();
    }
}
