/*
 * Checks the server-side events of chained groups: a rejoin, a world change, a shared death, a
 * respawn, shared health and food, and the four game rules. Tests build chains with TestHost.link,
 * change rules with setRule, damage players through hurt and kill, and tick the host so
 * SharedStatsManager and the join handling run. Health starts at 20, as the 4-point hit that
 * leaves Alice at 16 shows, and the worked numbers below rely on that.
 */
package norverix;

import static norverix.TestHost.link;
import static norverix.TestHost.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_12279;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;

class GroupEventsTest extends TwoPlayerTest {
    private void setRule(class_12279<Boolean> rule, boolean value) {
        // Rules are set in both worlds because each world's own value is read;
        // eachPartnerIsKilledByTheRuleOfItsOwnWorld changes only one of them.
        for (class_3218 world : List.of(host.overworld(), host.nether())) world.method_64395().setValue(rule, value);
    }

    private void kill(class_3222 player) {
        // 100 points is far past the 20 health a player starts with.
        hurt(player, 100.0F);
    }

    private void hurt(class_3222 player, float damage) {
        player.method_64397(player.method_51469(), player.method_51469().method_48963().method_48830(), damage);
    }

    /** Bob leaves and joins again at the given place, as a new player object loaded from his save. */
    private class_3222 rejoinBob(class_3218 world, double x) {
        // Leaving first lets a new class_3222 with Bob's profile join as a fresh object; the tick
        // lets join handling finish before it is returned.
        host.server.method_3760().leave(bob);
        class_3222 again = new class_3222(host.server, world, bob.method_7334());
        again.method_5814(x, 64, 0.5);
        host.server.method_3760().join(again);
        host.tick(1);
        return again;
    }

    @Test
    void aJoinerGetsAResetThenEveryChainAndIsBroughtToItsPartner() {
        link(alice, bob);
        host.tick(1);
        class_3222 fromNether = rejoinBob(host.nether(), 50.5);
        List<class_8710> sent = fromNether.sentPayloads;
        assertInstanceOf(ChainResetPayload.class, sent.getFirst());
        // The reset comes first so the client drops every chain it holds before the active one is
        // sent again.
        assertEquals(ChainManager.payloadFor(host.server, ChainManager.activeChains.getFirst()), sent.get(1));
        assertSame(host.overworld(), fromNether.method_51469());
        // Joining in the nether 50 blocks away, Bob is moved to Alice's world and x.
        assertEquals(0.5, fromNether.method_23317());
        // substring(2) drops the first two characters of each message before comparing.
        assertEquals("Teleported to your chained partner.", messages(fromNether).getLast().substring(2));
        assertEquals("Your chained partner logged in and was teleported to you.", messages(alice).getLast().substring(2));

        // A rejoin 20 blocks from Alice, beyond the 5-block chain, is teleported to her; one 3
        // blocks away stays at 3.5.
        assertEquals(0.5, rejoinBob(host.overworld(), 20.5).method_23317());
        assertEquals(3.5, rejoinBob(host.overworld(), 3.5).method_23317());
    }

    @Test
    void changingWorldPullsTheGroupAlong() {
        class_3222 carol = host.newPlayer("Carol", host.nether(), 40.5, 70, 0.5);
        host.server.method_3760().join(carol);
        link(alice, bob);
        link(bob, carol);

        bob.method_48105(host.nether(), 10.5, 64, 0.5, java.util.Set.of(), 0, 0, true);

        // Bob moving to the nether at x 10.5 pulls Alice to the same world and x with a portal
        // cooldown, while Carol, already in the nether, stays at 40.5.
        assertSame(host.nether(), alice.method_51469());
        assertEquals(10.5, alice.method_23317());
        assertTrue(alice.portalCooldown() > 0);
        assertEquals(40.5, carol.method_23317());
    }

    /** Carol joins and the three are chained Alice - Bob - Carol, with respawn_together off. */
    private class_3222 chainOfThree() {
        class_3222 carol = host.join("Carol", 6.5, 64, 0.5);
        link(alice, bob);
        link(bob, carol);
        setRule(ModGameRules.RESPAWN_TOGETHER, false);
        return carol;
    }

    @Test
    void aDeathIsSharedAndBreaksTheChainsUnlessRespawningTogether() {
        class_3222 carol = chainOfThree();

        kill(alice);
        assertFalse(bob.method_5805());
        // Carol is not chained to Alice but dies too, through Bob, and every chain is removed.
        assertFalse(carol.method_5805());
        assertEquals("Fate is shared. You died because your partner died.", messages(carol).getLast());
        assertTrue(ChainManager.activeChains.isEmpty());
        assertTrue(carol.sentPayloads.contains(new ChainBreakPayload(bob.method_5667(), carol.method_5667())));
    }

    @Test
    void withoutSharedVitalityOnlyTheDeadPlayersChainsBreak() {
        class_3222 carol = chainOfThree();
        setRule(ModGameRules.SHARE_VITALITY, false);

        kill(alice);
        assertTrue(bob.method_5805());
        assertEquals(1, ChainManager.activeChains.size());
        // The break for the Alice and Bob chain reaches Carol, who is at neither end of it, and
        // the Bob and Carol chain remains.
        assertTrue(carol.sentPayloads.contains(new ChainBreakPayload(alice.method_5667(), bob.method_5667())));

        setRule(ModGameRules.RESPAWN_TOGETHER, true);
        kill(carol);
        // With respawn_together on, Carol's death keeps the Bob and Carol chain.
        assertEquals(1, ChainManager.activeChains.size());
    }

    @Test
    void eachPartnerIsKilledByTheRuleOfItsOwnWorld() {
        class_3222 dana = host.newPlayer("Dana", host.nether(), 0.5, 64, 0.5);
        host.server.method_3760().join(dana);
        link(alice, dana);
        host.nether().method_64395().setValue(ModGameRules.SHARE_VITALITY, false);

        kill(alice);
        // The nether's share_vitality is off, so Dana survives Alice's death in the overworld.
        assertTrue(dana.method_5805());
    }

    @Test
    void aRespawnedMemberJoinsALivingPartner() {
        link(alice, bob);
        setRule(ModGameRules.SHARE_VITALITY, false);
        kill(alice);
        class_3222 respawned = host.server.method_3760().method_14556(alice, false);

        // The respawned object appears beside Bob at x 3.5 and is sent a reset, then the chain.
        assertEquals(3.5, respawned.method_23317());
        assertInstanceOf(ChainResetPayload.class, respawned.sentPayloads.getFirst());
        assertEquals(ChainManager.payloadFor(host.server, ChainManager.activeChains.getFirst()), respawned.sentPayloads.get(1));
        assertEquals(List.of("Respawned with your partner."), messages(respawned));

        setRule(ModGameRules.SHARE_VITALITY, true);
        kill(respawned);
        class_3222 alone = host.server.method_3760().method_14556(respawned, false);
        // With share_vitality on, the second death takes Bob too, so there is no living partner:
        // the player appears at x 0.0 with no message.
        assertEquals(0.0, alone.method_23317());
        assertTrue(alone.messages.isEmpty());
    }

    @Test
    void linkedPlayersShareHealthAndFood() {
        bob.method_6033(12.0F);
        bob.method_7344().method_7580(15);
        link(alice, bob);
        // Linking brings Alice down to the group's lowest values, Bob's 12 health and 15 food.
        assertEquals(12.0F, alice.method_6032());
        assertEquals(15, alice.method_7344().method_7586());

        hurt(alice, 4.0F);
        bob.method_7344().method_7580(18);
        host.tick(1);
        // On the tick, health is 12 + (8 - 12) + (12 - 12) = 8 and food is 15 + (15 - 15) + (18 -
        // 15) = 18: each member's change is added to the shared value.
        assertEquals(8.0F, bob.method_6032());
        assertEquals(8.0F, alice.method_6032());
        assertEquals(18, alice.method_7344().method_7586());
    }

    @Test
    void aGroupWithNoSharedValuesStartsFromItsLowest() {
        setRule(ModGameRules.SHARE_VITALITY, false);
        alice.method_6033(17.0F);
        bob.method_6033(12.0F);
        bob.method_7344().method_7580(17);
        link(alice, bob);
        setRule(ModGameRules.SHARE_VITALITY, true);
        host.tick(1);
        // Linking with share_vitality off stores no shared values, so the first tick with it on
        // takes the lowest: health min(17, 12) = 12, food Bob's 17.
        assertEquals(12.0F, alice.method_6032());
        assertEquals(17, alice.method_7344().method_7586());
    }

    @Test
    void aMemberComingOnlineTakesTheGroupsValues() {
        class_3222 carol = chainOfThree();
        host.server.method_3760().leave(carol);
        alice.method_6033(1.0F);
        alice.method_7344().method_7580(4);
        host.tick(1);

        class_3222 again = new class_3222(host.server, host.overworld(), carol.method_7334());
        again.method_6033(18.0F);
        host.server.method_3760().join(again);
        // The rejoined Carol is a new object, not among the members stored at the last tick, so
        // her 18 health brings no change and all three take 1 health and 4 food.
        host.tick(1);
        for (class_3222 member : List.of(alice, bob, again)) {
            assertEquals(1.0F, member.method_6032());
            assertEquals(4, member.method_7344().method_7586());
        }
    }

    @Test
    void aSharedLossToZeroIsTheGroupsDeath() {
        class_3222 carol = chainOfThree();
        hurt(alice, 10.0F);
        host.tick(1);

        hurt(alice, 6.0F);
        hurt(bob, 6.0F);
        host.tick(1);
        // The shared 10 from the first tick takes both 6-point hits, 10 - 6 - 6 = -2, so one
        // member is killed and the others die with it.
        for (class_3222 member : List.of(alice, bob, carol)) assertFalse(member.method_5805());
        assertEquals("Fate is shared. You died because your partner died.", messages(carol).getLast());
        assertTrue(ChainManager.activeChains.isEmpty());
    }

    @Test
    void withoutSharedVitalityStatsStayApart() {
        setRule(ModGameRules.SHARE_VITALITY, false);
        bob.method_6033(12.0F);
        link(alice, bob);
        hurt(alice, 4.0F);
        host.tick(1);
        assertEquals(16.0F, alice.method_6032());
        // With share_vitality off, Alice's 4-point hit leaves her at 16 and Bob at his own 12.
        assertEquals(12.0F, bob.method_6032());
    }

    @Test
    void theFourRulesExistAndDefaultToTrue() {
        for (String name : List.of("share_inventory", "share_vitality", "respawn_together", "chain_block_interactions")) {
            class_12279<?> rule = class_12279.REGISTRY.get(class_2960.method_60655("norverix", name));
            // Each rule is looked up under the norverix namespace and reads true in the nether,
            // where this test sets nothing.
            assertEquals(true, host.nether().method_64395().method_76185(rule));
        }
    }
}
