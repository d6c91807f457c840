/*
 * Checks what using a held item on another player does on the server, with alice and bob: iron
 * chains link and lengthen, the golden pickaxe shortens and the lava bucket breaks. Each test puts
 * a stack in hand with hold(), calls interact, and reads the outcome from
 * ChainManager.activeChains, the chain's length, the stack left in hand, each player's messages
 * and Bob's sent payloads. Tests that check ClientChainManager call playLocally and tick once
 * first, then tick again after acting so the payloads are handled.
 */
package norverix;

import static norverix.TestHost.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class ChainItemTest extends TwoPlayerTest {
    /**
     * Puts the stack in hand class_1268.field_5808, the hand item uses count with here; a stack in
     * class_1268.field_5810 is ignored.
     */
    private void hold(class_3222 player, class_1799 stack) {
        player.method_6122(class_1268.field_5808, stack);
    }

    /**
     * Links through TestHost instead of an item, so no stack is spent, and returns the new chain.
     */
    private PlayerChain link() {
        TestHost.link(alice, bob);
        return ChainManager.findChain(alice.method_5667(), bob.method_5667());
    }

    @Test
    void ironChainOnAPlayerLinksTheTwo() {
        host.playLocally(alice);
        host.tick(1);
        hold(alice, new class_1799(class_1802.field_23983, 2));

        // class_1269.field_5812 is what interact returns whenever a chain is made or changed in
        // these tests.
        assertSame(class_1269.field_5812, alice.interact(bob));
        host.tick(1);

        PlayerChain chain = ChainManager.findChain(alice.method_5667(), bob.method_5667());
        assertEquals(1, ChainManager.activeChains.size());
        assertEquals(5.0, chain.length);
        assertEquals(1, alice.method_6047().method_7947());
        assertEquals(1, ClientChainManager.clientChains.size());
        // The player who used the chain is stored as player1 and the target as player2.
        assertEquals(bob.method_5667(), ClientChainManager.clientChains.getFirst().player2());
        assertEquals(List.of("Linked with Bob"), messages(alice));
        assertEquals(List.of("Linked with Alice"), messages(bob));
        // Both ends are sent the chain's payload, not only the player who used the item.
        assertTrue(bob.sentPayloads.contains(ChainManager.payloadFor(host.server, chain)));
    }

    @Test
    void theLastChainEmptiesTheHandAndCreativeTakesNothing() {
        hold(alice, new class_1799(class_1802.field_23983, 1));
        alice.interact(bob);
        // Using the last chain empties the hand: it holds the class_1799.field_8037 instance
        // itself.
        assertSame(class_1799.field_8037, alice.method_6047());

        class_3222 carol = host.join("Carol", 6.5, 64, 0.5);
        carol.setGameMode(class_1934.field_9220);
        hold(carol, new class_1799(class_1802.field_23983, 1));
        carol.interact(bob);
        // In game mode class_1934.field_9220 the use links Carol and Bob without spending the
        // chain, giving Bob a second chain.
        assertEquals(1, carol.method_6047().method_7947());
        assertEquals(2, ChainManager.activeChains.size());
    }

    @Test
    void selfNonPlayersAndTheOffHandChangeNothing() {
        hold(alice, new class_1799(class_1802.field_23983, 4));
        class_1642 zombie = new class_1642(host.overworld());
        host.overworld().method_8649(zombie);

        assertSame(class_1269.field_5811, alice.interact(alice));
        assertSame(class_1269.field_5811, alice.interact(zombie));
        hold(alice, class_1799.field_8037);
        alice.method_6122(class_1268.field_5810, new class_1799(class_1802.field_23983, 4));
        // Using the item on oneself, on a non-player or from the other hand each returns
        // class_1269.field_5811 and changes nothing.
        assertSame(class_1269.field_5811, alice.interact(bob));

        assertTrue(ChainManager.activeChains.isEmpty());
        assertEquals(4, alice.method_5998(class_1268.field_5810).method_7947());
        assertTrue(alice.messages.isEmpty());
    }

    @Test
    void ironChainsLengthenUpToTen() {
        PlayerChain chain = link();
        // Each use adds one block: 6, 7, 8, 9, then 10 after the fifth.
        for (int use = 1; use <= 5; use++) {
            assertSame(class_1269.field_5812, alice.interact(bob));
            assertEquals(5.0 + use, chain.length);
        }
        assertEquals(2, alice.method_6047().method_7947());
        assertTrue(messages(bob).contains("Chain extended to 10.0 meters."));
        assertTrue(bob.sentPayloads.contains(ChainManager.payloadFor(host.server, chain)));

        // At 10 the use returns class_1269.field_5814, keeps the length and spends no chain,
        // leaving two in hand.
        assertSame(class_1269.field_5814, alice.interact(bob));
        assertEquals(10.0, chain.length);
        assertEquals(2, alice.method_6047().method_7947());
        assertEquals("Chain is already at maximum length.", messages(alice).getLast());
    }

    @Test
    void aGoldenPickaxeShortensDownToFive() {
        hold(alice, new class_1799(class_1802.field_8335));
        assertSame(class_1269.field_5811, alice.interact(bob));

        PlayerChain chain = link();
        // Two iron chain uses take the chain to 7, so the pickaxe uses below go from 7 to 6 to 5.
        alice.interact(bob);
        alice.interact(bob);
        class_1799 pickaxe = new class_1799(class_1802.field_8335);
        hold(alice, pickaxe);
        assertSame(class_1269.field_5812, alice.interact(bob));
        assertEquals(6.0, chain.length);
        assertEquals("Chain shortened to 6.0 meters.", messages(bob).getLast());
        assertTrue(bob.sentPayloads.contains(ChainManager.payloadFor(host.server, chain)));
        alice.interact(bob);
        assertEquals(5.0, chain.length);

        assertSame(class_1269.field_5814, alice.interact(bob));
        assertEquals(5.0, chain.length);
        assertEquals("Chain is already at minimum length.", messages(alice).getLast());
        // Shortening spends nothing: the same pickaxe object stays in hand with a count of 1 after
        // three uses.
        assertSame(pickaxe, alice.method_6047());
        assertEquals(1, pickaxe.method_7947());
    }

    @Test
    void aLavaBucketBreaksTheChain() {
        host.playLocally(alice);
        host.tick(1);
        hold(alice, new class_1799(class_1802.field_8187));
        // Without a chain the lava bucket returns field_5811 and stays a lava bucket.
        assertSame(class_1269.field_5811, alice.interact(bob));
        assertTrue(alice.method_6047().method_31574(class_1802.field_8187));

        link();
        host.tick(1);
        hold(alice, new class_1799(class_1802.field_8187));
        assertSame(class_1269.field_5812, alice.interact(bob));
        host.tick(1);

        assertTrue(ChainManager.activeChains.isEmpty());
        assertTrue(ClientChainManager.clientChains.isEmpty());
        // Breaking the chain turns the lava bucket into class_1802.field_8550.
        assertTrue(alice.method_6047().method_31574(class_1802.field_8550));
        assertEquals("Chain broken!", messages(alice).getLast());
        assertEquals("Chain broken!", messages(bob).getLast());
        // The break payload names the pair in the chain's stored order, Alice first.
        assertTrue(bob.sentPayloads.contains(new ChainBreakPayload(alice.method_5667(), bob.method_5667())));
    }

    @Test
    void theClientMirrorKeepsOneEntryPerPair() {
        host.playLocally(alice);
        host.tick(1);
        ServerPlayNetworking.send(alice, new ChainPayload(alice.method_5667(), bob.method_5667(), 5.0));
        ServerPlayNetworking.send(alice, new ChainPayload(bob.method_5667(), alice.method_5667(), 7.0));
        host.tick(1);
        // Two payloads for one pair, in either order, leave one entry: the later one, with length
        // 7.0.
        assertEquals(List.of(new ChainPayload(bob.method_5667(), alice.method_5667(), 7.0)), ClientChainManager.clientChains);

        // A break naming Alice then Bob removes the entry stored as Bob then Alice.
        ServerPlayNetworking.send(alice, new ChainBreakPayload(alice.method_5667(), bob.method_5667()));
        host.tick(1);
        assertTrue(ClientChainManager.clientChains.isEmpty());

        ServerPlayNetworking.send(alice, new ChainPayload(alice.method_5667(), bob.method_5667(), 5.0));
        // The reset is handled after the payload sent before it in the same tick, so the mirror
        // ends empty.
        ServerPlayNetworking.send(alice, new ChainResetPayload());
        host.tick(1);
        assertTrue(ClientChainManager.clientChains.isEmpty());
    }
}
