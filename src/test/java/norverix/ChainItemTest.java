package norverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ChainItemTest {
    private final TestHost host = new TestHost();
    private final class_3222 alice = host.join("Alice", 0.5, 64, 0.5);
    private final class_3222 bob = host.join("Bob", 3.5, 64, 0.5);

    @AfterEach
    void stop() {
        host.stop();
    }

    private static List<String> messages(class_3222 player) {
        return player.messages.stream().map(class_2561::getString).toList();
    }

    @Test
    void ironChainOnAPlayerLinksTheTwo() {
        host.playLocally(alice);
        host.tick(1);
        alice.method_31548().method_5447(0, new class_1799(class_1802.field_23983, 2));

        assertSame(class_1269.field_5812, alice.interact(bob));
        host.tick(1);

        PlayerChain chain = ChainManager.findChain(alice.method_5667(), bob.method_5667());
        assertEquals(1, ChainManager.activeChains.size());
        assertEquals(5.0, chain.length);
        assertEquals(1, alice.method_6047().method_7947());
        assertEquals(1, ClientChainManager.clientChains.size());
        assertEquals(bob.method_5667(), ClientChainManager.clientChains.getFirst().player2());
        assertEquals(List.of("Linked with Bob"), messages(alice));
        assertEquals(List.of("Linked with Alice"), messages(bob));
        assertTrue(bob.sentPayloads.contains(ChainManager.payloadFor(host.server, chain)));
    }
}
