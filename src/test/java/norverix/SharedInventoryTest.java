/*
 * Checks what linking does to inventories. The two players' stacks are merged into one inventory
 * whose stack objects both players share, and they are dealt back out when the chain breaks or
 * SHARE_INVENTORY is turned off. Each test gets the server, Alice and Bob from TwoPlayerTest, and
 * most begin with link(), whose fixed stacks give a known merged layout. Offline members, death
 * with separate vitality, and the per-tick store and resend are covered as well.
 */
package norverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class SharedInventoryTest extends TwoPlayerTest {
    private static void put(class_3222 player, int slot, class_1792 item, int count) {
        player.method_31548().method_5447(slot, new class_1799(item, count));
    }

    private static void assertSlot(class_3222 player, int slot, class_1792 item, int count) {
        class_1799 stack = player.method_31548().method_5438(slot);
        assertEquals(count, stack.method_7947(), "slot " + slot + " holds " + stack);
        // An empty slot passes for any item, because only its count of 0 is checked.
        if (count > 0) assertTrue(stack.method_31574(item), "slot " + slot + " holds " + stack);
    }

    /** Alice holds chains in slot 0 and stone in slot 1, Bob diamonds in slot 0 and stone in slot 1; Alice links them. */
    private void link() {
        put(alice, 0, class_1802.field_23983, 8);
        put(alice, 1, class_1802.field_20391, 10);
        put(bob, 0, class_1802.field_8477, 5);
        put(bob, 1, class_1802.field_20391, 60);
        alice.interact(bob);
    }

    private void setShareInventory(boolean value) {
        // The tick lets the server act on the new rule value before the asserts run.
        host.overworld().method_64395().setValue(ModGameRules.SHARE_INVENTORY, value);
        host.tick(1);
    }

    @Test
    void linkedPlayersHoldOneMergedInventory() {
        link();
        for (class_3222 player : List.of(alice, bob)) {
            // Worked layout: Alice's 8 field_23983 lose one to the link, which leaves 7 in slot 0.
            // The 10 plus 60 field_20391 make 70, so slot 1 holds 64 and slot 3 the other 6. Bob's
            // 5 field_8477 take slot 2.
            assertSlot(player, 0, class_1802.field_23983, 7);
            assertSlot(player, 1, class_1802.field_20391, 64);
            assertSlot(player, 2, class_1802.field_8477, 5);
            assertSlot(player, 3, class_1802.field_20391, 6);
        }
        // Slots 0 to 3 are taken, so the added stack lands in slot 4, where Alice sees it too.
        bob.method_31548().method_7394(new class_1799(class_1802.field_8861, 2));
        assertSlot(alice, 4, class_1802.field_8861, 2);
        // Bob's offhand is slot 40 of the shared inventory.
        bob.method_6122(class_1268.field_5810, new class_1799(class_1802.field_8550));
        assertSlot(alice, 40, class_1802.field_8550, 1);
        // Both inventories hold the same stack object, not two equal copies.
        assertSame(alice.method_6047(), bob.method_31548().method_5438(0));
        // When everything fits, linking drops nothing into the world.
        assertTrue(host.overworld().entities().stream().noneMatch(entity -> entity instanceof class_1542));
    }

    @Test
    void whatDoesNotFitIsDroppedAtTheLinkingPlayer() {
        put(alice, 0, class_1802.field_23983, 8);
        // Slot 0 keeps 7 after the link and slots 1 to 35 are full stacks of 64, so none of the 36
        // main slots can take Bob's 5 field_8477.
        for (int slot = 1; slot < 36; slot++) put(alice, slot, class_1802.field_20391, 64);
        put(bob, 0, class_1802.field_8477, 5);
        alice.interact(bob);

        List<class_1542> dropped = host.overworld().entities().stream()
                .filter(entity -> entity instanceof class_1542).map(entity -> (class_1542) entity).toList();
        assertEquals(1, dropped.size());
        assertTrue(dropped.getFirst().method_6983().method_31574(class_1802.field_8477));
        // The overflow counts as thrown by the linking player, Alice, and has no pickup delay.
        assertEquals(alice.method_5667(), dropped.getFirst().thrower());
        assertEquals(0, dropped.getFirst().pickupDelay());
    }

    @Test
    void breakingTheChainDealsTheStacksOutRoundRobin() {
        link();
        alice.method_31548().selectedSlot = 4;
        alice.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8187));
        // Using the field_8187 from the selected slot 4 on Bob breaks the chain.
        alice.interact(bob);

        // Slots are dealt by index in turn, starting with Alice: slots 0, 2 and 4 go to her and
        // slots 1 and 3 to Bob. Each player's copy of the other player's slots is left empty.
        assertSlot(alice, 0, class_1802.field_23983, 7);
        assertSlot(bob, 1, class_1802.field_20391, 64);
        assertSlot(alice, 2, class_1802.field_8477, 5);
        assertSlot(bob, 3, class_1802.field_20391, 6);
        assertSlot(alice, 4, class_1802.field_8550, 1);
        assertSlot(alice, 1, class_1802.field_8162, 0);
        assertSlot(bob, 0, class_1802.field_8162, 0);
        // After the break, a change in Bob's inventory no longer shows in Alice's.
        bob.method_31548().method_5447(7, new class_1799(class_1802.field_8861));
        assertSlot(alice, 7, class_1802.field_8162, 0);
    }

    @Test
    void theRuleSplitsAndMergesTheInventoriesAtRunTime() {
        link();
        // Turning the rule off splits the inventories with the same alternating deal as breaking
        // the chain.
        setShareInventory(false);
        assertSlot(alice, 0, class_1802.field_23983, 7);
        assertSlot(bob, 1, class_1802.field_20391, 64);
        assertSlot(alice, 2, class_1802.field_8477, 5);
        assertSlot(bob, 3, class_1802.field_20391, 6);
        assertNotSame(alice.method_31548().method_5438(1), bob.method_31548().method_5438(1));

        // Turning the rule back on merges the inventories again, and slot 1 is once more one
        // shared stack object.
        setShareInventory(true);
        assertSlot(bob, 0, class_1802.field_23983, 7);
        assertSlot(bob, 2, class_1802.field_8477, 5);
        assertSame(alice.method_31548().method_5438(1), bob.method_31548().method_5438(1));
    }

    @Test
    void anOfflineMembersShareWaitsForItsJoin() {
        link();
        // Bob is offline when the inventories split, so his share cannot be handed to him yet.
        host.server.method_3760().leave(bob);
        setShareInventory(false);
        // Whatever is put in Bob's slot 0 while he is away is gone after he joins. His share
        // replaces it: slots 1 and 3 are filled and slot 0 is empty.
        put(bob, 0, class_1802.field_8861, 1);
        host.server.method_3760().join(bob);
        assertSlot(bob, 0, class_1802.field_8162, 0);
        assertSlot(bob, 1, class_1802.field_20391, 64);
        assertSlot(bob, 3, class_1802.field_20391, 6);
    }

    @Test
    void aMemberOfflineWhenSharingReturnsMergesOnJoin() {
        link();
        setShareInventory(false);
        host.server.method_3760().leave(bob);
        // The merge on the rule change leaves out Bob's share while he is offline, so Alice's slot
        // 1 stays empty until he joins.
        setShareInventory(true);
        assertSlot(alice, 1, class_1802.field_8162, 0);

        // When Bob joins, his share comes back, slots 1 and 3 refill, and the stacks are shared
        // objects again.
        host.server.method_3760().join(bob);
        assertSlot(alice, 1, class_1802.field_20391, 64);
        assertSlot(alice, 3, class_1802.field_20391, 6);
        assertSame(alice.method_31548().method_5438(3), bob.method_31548().method_5438(3));
    }

    @Test
    void aDeathWithoutSharedVitalityKeepsTheGroupsItems() {
        link();
        // With SHARE_VITALITY off, Alice's death drops no items and leaves the group inventory
        // with Bob.
        host.overworld().method_64395().setValue(ModGameRules.SHARE_VITALITY, false);
        alice.method_5768(host.overworld());

        assertTrue(host.overworld().entities().stream().noneMatch(entity -> entity instanceof class_1542));
        assertSlot(bob, 2, class_1802.field_8477, 5);
        // The respawned player object gets the same shared stack objects that Bob holds.
        class_3222 respawned = host.server.method_3760().method_14556(alice, false);
        assertSame(bob.method_31548().method_5438(2), respawned.method_31548().method_5438(2));
    }

    @Test
    void aChangeIsStoredAndResentOnTheNextTick() {
        link();
        put(bob, 9, class_1802.field_8477, 2);
        // One tick writes the change to the stored group inventory and resends the inventory to
        // Alice.
        host.tick(1);

        List<class_1799> stored = SharedInventoryState.getServerState(host.overworld()).getGroupInventory(alice.method_5667());
        assertEquals(2, stored.get(9).method_7947());
        assertEquals(2, alice.field_7498.sentToClient.get(9).method_7947());
        // The sent list holds the entries of field_56551 plus the 36 main slots, and index 9
        // carries the change made to slot 9.
        assertEquals(class_1661.field_56551.size() + 36, alice.field_7498.sentToClient.size());
    }
}
