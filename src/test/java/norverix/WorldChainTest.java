/*
 * Checks the chain's effects on the world. It routes the chain around solid blocks through pivot
 * points from ChainPathManager, which are sent in ChainPayloads. A taut chain that moves across
 * hostile mobs hits them, and linked players who move harvest ripe crops. Each test owns a fresh
 * TestHost that is stopped after it; the helpers move entities by offsets, spawn mobs at y 64, and
 * sweep both linked players sideways before a single tick.
 */
package norverix;

import static norverix.TestHost.link;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_8710;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorldChainTest {
    private final TestHost host = new TestHost();

    @AfterEach
    void stop() {
        host.stop();
    }

    private static void move(class_1297 entity, double dx, double dz) {
        entity.method_5814(entity.method_23317() + dx, entity.method_23318(), entity.method_23321() + dz);
    }

    private static List<class_243> lastPivots(class_3222 player) {
        // Walking the payloads newest first returns the pivots of the last ChainPayload the player
        // was sent.
        for (class_8710 payload : player.sentPayloads.reversed())
            if (payload instanceof ChainPayload chain) return chain.pivots();
        throw new AssertionError("No chain payload");
    }

    @Test
    void aWallBetweenThePlayersRoutesTheChainOverItsEdge() {
        class_3222 alice = host.join("Alice", 0.5, 64, 0.5);
        class_3222 bob = host.join("Bob", 4.5, 64, 0.5);
        // Carol is far from the chain and not linked, yet she is expected to receive its payloads.
        class_3222 carol = host.join("Carol", 20.5, 64, 20.5);
        link(alice, bob);
        host.tick(1);
        PlayerChain chain = ChainManager.activeChains.getFirst();
        // With nothing between the players, the chain is a straight line without pivots.
        assertTrue(ChainPathManager.getPivots(chain).isEmpty());

        // In block space the wall spans x 2 to 3 and z -3 to 1, across the chain, which runs at z
        // 0.5 from x 0.5 to 4.5.
        for (int y = 60; y < 70; y++)
            for (int z = -3; z <= 0; z++) host.overworld().method_8652(new class_2338(2, y, z), class_2246.field_10340.method_9564(), 3);
        host.tick(1);
        List<class_243> pivots = ChainPathManager.getPivots(chain);
        assertEquals(2, pivots.size());
        // The pivots sit 0.08 outside the wall: x 1.92 and 3.08 flank its faces at 2 and 3, and z
        // 1.08 lies past its edge at 1, so the chain goes round that edge.
        assertEquals(1.92, pivots.get(0).field_1352, 1e-9);
        assertEquals(3.08, pivots.get(1).field_1352, 1e-9);
        for (class_243 pivot : pivots) assertEquals(1.08, pivot.field_1350, 1e-9);
        assertEquals(pivots, lastPivots(carol));
        assertEquals(pivots, lastPivots(alice));

        // With this rule off, the pivots are dropped and the payload reports block interactions as
        // off.
        host.overworld().method_64395().setValue(ModGameRules.CHAIN_BLOCK_INTERACTIONS, false);
        host.tick(1);
        assertTrue(ChainPathManager.getPivots(chain).isEmpty());
        assertTrue(lastPivots(carol).isEmpty());
        assertFalse(((ChainPayload) carol.sentPayloads.getLast()).blockInteractions());
    }

    /** Alice and Bob 5 blocks apart along z, so a chain of 5 between them is taut. */
    private class_3222[] tautPair() {
        class_3222 alice = host.join("Alice", 0.5, 64, 0.5);
        class_3222 bob = host.join("Bob", 0.5, 64, 5.5);
        link(alice, bob);
        host.tick(1);
        return new class_3222[] {alice, bob};
    }

    private static <T extends class_1309> T spawn(class_3218 world, T mob, double x, double z) {
        mob.method_5814(x, 64, z);
        mob.updateLastPosition();
        world.method_8649(mob);
        return mob;
    }

    private static void sweep(TestHost host, class_3222[] pair, double dx) {
        for (class_3222 player : pair) move(player, dx, 0);
        host.tick(1);
    }

    @Test
    void aTautChainSweptAcrossAHostileMobHitsItOncePerTenTicks() {
        class_3222[] pair = tautPair();
        // The zombie stands at x 1.0 between the players, so moving the chain from x 0.5 to 1.0
        // sweeps through it.
        class_1642 zombie = spawn(host.overworld(), new class_1642(host.overworld()), 1.0, 2.0);

        sweep(host, pair, 0.5);
        // One hit takes 2 health, from 20 to 18. It is credited to Alice as pair[0] and pushes the
        // zombie toward positive x, the direction of the sweep.
        assertEquals(18.0F, zombie.method_6032());
        assertSame(pair[0], zombie.method_6081().method_5529());
        assertTrue(zombie.method_18798().field_1352 > 0);
        assertTrue(host.overworld().playedSounds.stream().anyMatch(sound -> sound.sound() == class_3417.field_24062));

        // The chain swings back and forth each tick. The eight sweeps after the first hit do no
        // damage, and a second hit comes within the next four, which fits one hit per ten ticks.
        for (int tick = 0; tick < 8; tick++) sweep(host, pair, tick % 2 == 0 ? -0.5 : 0.5);
        assertEquals(18.0F, zombie.method_6032());
        for (int tick = 0; tick < 4; tick++) sweep(host, pair, tick % 2 == 0 ? -0.5 : 0.5);
        assertEquals(16.0F, zombie.method_6032());
    }

    @Test
    void stillOrSlackChainsAndBossesAreNotHit() {
        class_3222[] pair = tautPair();
        // The zombie stands on the chain line at x 0.5, but the chain does not move during these
        // three ticks, so it takes no damage.
        class_1642 onTheChain = spawn(host.overworld(), new class_1642(host.overworld()), 0.5, 4.0);
        host.tick(3);
        assertEquals(20.0F, onTheChain.method_6032());

        onTheChain.method_5650();
        class_1510 dragon = spawn(host.overworld(), new class_1510(host.overworld()), 1.0, 2.0);
        class_1528 wither = spawn(host.overworld(), new class_1528(host.overworld()), 1.0, 3.0);
        // The two boss types are swept the same way and stay at full health.
        sweep(host, pair, 0.5);
        assertEquals(dragon.method_6063(), dragon.method_6032());
        assertEquals(wither.method_6063(), wither.method_6032());

        dragon.method_5650();
        wither.method_5650();
        // Moving Bob 2 blocks toward Alice leaves them 3 apart on a chain of 5, so the chain is
        // slack.
        move(pair[1], 0, -2.0);
        host.tick(1);
        // The pair are now at x 1.0, so the next sweep to 1.5 passes through this zombie yet deals
        // no damage.
        class_1642 zombie = spawn(host.overworld(), new class_1642(host.overworld()), 1.5, 2.0);
        sweep(host, pair, 0.5);
        assertEquals(20.0F, zombie.method_6032());
    }

    private void plant(class_3218 world, int x, int age) {
        // The crop is field_10293's block state at the given age, placed at y 64 and z 0, under
        // the chain's line.
        world.method_8652(new class_2338(x, 64, 0), class_2246.field_10293.method_9828(age), 3);
    }

    private int age(class_3218 world, int x) {
        return class_2246.field_10293.method_9829(world.method_8320(new class_2338(x, 64, 0)));
    }

    @Test
    void movingLinkedPlayersHarvestAndReplantRipeCrops() {
        class_3222 alice = host.join("Alice", 0.5, 64, 0.5);
        class_3222 bob = host.join("Bob", 4.5, 64, 0.5);
        // Age 7 is the ripe case and age 4 the unripe one; the chain crosses both at x 2 and 3.
        plant(host.overworld(), 2, 7);
        plant(host.overworld(), 3, 4);
        link(alice, bob);
        host.tick(5);
        assertEquals(7, age(host.overworld(), 2));

        // A small move is enough: the ripe crop goes back to age 0, the unripe one keeps age 4,
        // and a field_8861 item is dropped.
        move(alice, 0, 0.1);
        host.tick(1);
        assertEquals(0, age(host.overworld(), 2));
        assertEquals(4, age(host.overworld(), 3));
        assertTrue(host.overworld().entities().stream()
                .anyMatch(entity -> entity instanceof class_1542 item && item.method_6983().method_31574(class_1802.field_8861)));
    }

    @Test
    void cropsInTheNetherStay() {
        // The players are made with newPlayer so they start in the nether before joining, since
        // join() always places players in the overworld.
        class_3222 alice = host.newPlayer("Alice", host.nether(), 0.5, 64, 0.5);
        class_3222 bob = host.newPlayer("Bob", host.nether(), 4.5, 64, 0.5);
        host.server.method_3760().join(alice);
        host.server.method_3760().join(bob);
        plant(host.nether(), 2, 7);
        link(alice, bob);
        host.tick(5);
        move(alice, 0, 0.1);
        host.tick(1);
        // The same move that harvests in the overworld leaves the nether crop at age 7.
        assertEquals(7, age(host.nether(), 2));
    }
}
