/*
 * Checks the client side of one chain between me, Alice's local player, and partner, Bob as the
 * client world holds him: the pull on velocity and its handover to a ridden vehicle, the jump
 * climb, the drawn links and rings, and block breaking. Field initializers make both players
 * before the constructor links them and ticks twice, so the chain payload has reached the client
 * before any test runs. Tests then set the scene with placePartner or payloads sent straight from
 * the server, and clientTick advances only the client.
 */
package norverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_10185;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4050;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5498;
import net.minecraft.class_636;
import net.minecraft.class_746;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class ClientChainTest extends TwoPlayerTest {
    private final class_746 me = host.playLocally(alice);
    /** Bob as this client's world holds him. */
    private final class_1657 partner = new class_1657(me.method_73183(), bob.method_7334());

    ClientChainTest() {
        TestHost.link(alice, bob);
        me.method_24830(true);
        host.tick(2);
    }

    /**
     * updateLastPosition runs after the move so the last and current positions agree; the entity
     * is added to the client world only if it is not there yet, so tests can place it again.
     */
    private void placePartner(double x, double y, double z) {
        partner.method_5814(x, y, z);
        partner.updateLastPosition();
        if (!me.method_73183().entities().contains(partner)) me.method_73183().method_8649(partner);
    }

    private void clientTick() {
        class_310.method_1551().tick();
    }

    @Test
    void aStretchedChainPullsTheLocalPlayerTowardItsPartner() {
        placePartner(5.3, 64, 0.5);
        clientTick();
        // The partner is 4.8 blocks away; one tick sets x velocity to 0.03 toward him while x
        // itself stays at 0.5, so the pull acts through velocity.
        assertEquals(0.03, me.method_18798().field_1352, 1e-9);
        assertEquals(0.5, me.method_23317());

        me.method_18799(class_243.field_1353);
        me.method_18380(class_4050.field_18081);
        clientTick();
        // With velocity zeroed and pose class_4050.field_18081 set, a tick adds no pull.
        assertEquals(class_243.field_1353, me.method_18798());
    }

    @Test
    void theVehicleThePlayerControlsIsPulledInstead() {
        class_1297 boat = new class_1297(me.method_73183(), UUID.randomUUID(), 1.4F, 0.5F) {};
        boat.method_5814(0.5, 64, 0.5);
        me.method_73183().method_8649(boat);
        me.method_5804(boat);
        placePartner(7.3, 64, 0.5);
        clientTick();
        // At 6.8 blocks the ridden entity gets 0.045 along x, and the rider's own velocity stays
        // zero.
        assertEquals(0.045, boat.method_18798().field_1352, 1e-9);
        assertEquals(class_243.field_1353, me.method_18798());
    }

    @Test
    void pastItsLengthTheChainHoldsThePlayerBack() {
        placePartner(7.5, 64, 0.5);
        me.method_18800(-0.3, 0, 0);
        clientTick();
        assertTrue(me.method_18798().field_1352 >= 0.0);
        // Seven blocks apart and moving away at -0.3, the tick leaves x velocity zero or positive
        // and me at x 1.5, six blocks from the partner.
        assertEquals(1.5, me.method_23317(), 1e-9);
    }

    @Test
    void holdingJumpInTheAirClimbsTowardAPartnerAbove() {
        placePartner(0.5, 68, 0.5);
        clientTick();
        me.method_24830(false);
        // Only the fifth flag of the class_10185 input is set, the one this test treats as holding
        // jump.
        me.field_3913.field_54155 = new class_10185(false, false, false, false, true, false, false);
        for (int tick = 0; tick < 4; tick++) clientTick();
        assertEquals(0.0, me.method_18798().field_1351);
        me.setTouchingWater(true);
        clientTick();
        me.setTouchingWater(false);
        me.setInLava(true);
        clientTick();
        assertEquals(0.0, me.method_18798().field_1351);
        me.setInLava(false);
        clientTick();
        // Four ticks of held jump, then one tick in water and one in lava, all leave vertical
        // velocity at 0.0; only the next tick out of both gives 0.05.
        assertEquals(0.05, me.method_18798().field_1351, 1e-9);
    }

    @Test
    void aPartnerOutsideTheClientWorldMovesNothing() {
        me.method_24830(false);
        me.method_5814(20.5, 64, 0.5);
        for (int tick = 0; tick < 6; tick++) clientTick();
        // partner was never placed, so he is outside the client world, and six ticks leave me's
        // velocity unchanged and x at 20.5.
        assertEquals(class_243.field_1353, me.method_18798());
        assertEquals(20.5, me.method_23317());
    }

    /**
     * Draws one frame into fresh buffers and returns the vertices of the first render layer,
     * checked to use the chain_link texture; callers read the links first, then 48 vertices for
     * each ring.
     */
    private List<class_287.Vertex> renderFrame() {
        class_4597.class_4598 consumers = new class_4597.class_4598();
        class_310.method_1551().renderFrame(new class_4587(), consumers);
        class_1921 layer = consumers.buffers.keySet().iterator().next();
        assertEquals(class_2960.method_60655("together-forever", "textures/entity/chain_link.png"), layer.texture());
        return consumers.buffers.get(layer).vertices;
    }

    private static boolean near(class_287.Vertex vertex, double x, double y, double z, double reach) {
        return Math.abs(vertex.position.x - x) <= reach && Math.abs(vertex.position.y - y) <= reach && Math.abs(vertex.position.z - z) <= reach;
    }

    @Test
    void aFrameDrawsLinksFromWaistToWaistAndARingRoundEach() {
        placePartner(4.5, 64, 0.5);
        class_310.method_1551().field_1690.method_31043(class_5498.field_26665);
        // Vertices are drawn relative to the camera.
        class_310.method_1551().field_1773.method_19418().setPos(new class_243(0.5, 60, 0.5));
        List<class_287.Vertex> vertices = renderFrame();
        // With me at (0.5, 64, 0.5), partner at (4.5, 64, 0.5) and the camera at (0.5, 60, 0.5),
        // the waists sit at relative (0, 4.9, 0) and (4, 4.9, 0); the last 96 vertices are two
        // 48-vertex rings, me's first.
        List<class_287.Vertex> links = vertices.subList(0, vertices.size() - 96);
        assertTrue(links.size() >= 8 * 16);
        assertTrue(links.stream().anyMatch(vertex -> near(vertex, 0, 4.9, 0, 0.25)));
        assertTrue(links.stream().anyMatch(vertex -> near(vertex, 4, 4.9, 0, 0.25)));
        assertTrue(vertices.subList(vertices.size() - 96, vertices.size() - 48).stream().allMatch(vertex -> near(vertex, 0, 4.9, 0, 0.5)));
        assertTrue(vertices.subList(vertices.size() - 48, vertices.size()).stream().allMatch(vertex -> near(vertex, 4, 4.9, 0, 0.5)));

        class_310.method_1551().field_1690.method_31043(class_5498.field_26664);
        List<class_287.Vertex> firstPerson = renderFrame();
        // In camera mode class_5498.field_26664 me's ring is left out, so the frame has 48 fewer
        // vertices and ends with the partner's ring.
        assertEquals(vertices.size() - 48, firstPerson.size());
        assertTrue(firstPerson.subList(firstPerson.size() - 48, firstPerson.size()).stream().allMatch(vertex -> near(vertex, 4, 4.9, 0, 0.5)));
    }

    @Test
    void linksPassThroughThePivots() {
        placePartner(4.5, 64, 0.5);
        // Length 8, block interactions on and one pivot at (2.5, 67.5, 0.5): links must pass by
        // the pivot, and no vertex may rise above y 67.8.
        ServerPlayNetworking.send(alice, new ChainPayload(alice.method_5667(), bob.method_5667(), 8.0, true, List.of(new class_243(2.5, 67.5, 0.5))));
        clientTick();
        List<class_287.Vertex> vertices = renderFrame();
        assertTrue(vertices.stream().anyMatch(vertex -> near(vertex, 2.5, 67.5, 0.5, 0.25)));
        assertTrue(vertices.stream().allMatch(vertex -> vertex.position.y < 67.8));
    }

    /**
     * Sends a 10-block chain with the given block interactions flag, renders, and reports whether
     * any link vertex, rings excluded, lies within the block's inner 0.1 to 0.9 in x and z and
     * below 0.7 above its base.
     */
    private boolean drawsInside(class_2338 block, boolean blockInteractions) {
        ServerPlayNetworking.send(alice, new ChainPayload(alice.method_5667(), bob.method_5667(), 10.0, blockInteractions, List.of()));
        clientTick();
        List<class_287.Vertex> vertices = renderFrame();
        return vertices.subList(0, vertices.size() - 96).stream().anyMatch(vertex -> vertex.position.x > block.method_10263() + 0.1
                && vertex.position.x < block.method_10263() + 0.9 && vertex.position.y < block.method_10264() + 0.7
                && vertex.position.z > block.method_10260() + 0.1 && vertex.position.z < block.method_10260() + 0.9);
    }

    @Test
    void aSaggingChainIsKeptOutOfBlocksWhileBlockInteractionsAreOn() {
        placePartner(4.5, 64.5, 0.5);
        me.method_5814(0.5, 64.5, 0.5);
        class_310.method_1551().field_1690.method_31043(class_5498.field_26665);
        class_2338 block = new class_2338(2, 64, 0);
        // Both players stand 4 apart at y 64.5 on a 10-block chain, so it sags, and the block set
        // at (2, 64, 0) lies midway under it.
        me.method_73183().method_8652(block, class_2246.field_10340.method_9564(), 3);
        assertTrue(drawsInside(block, false));
        assertFalse(drawsInside(block, true));
    }

    @Test
    void breakingGoesOnWhileTheHeldToolOnlyTakesWear() {
        class_636 interactions = class_310.method_1551().field_1761;
        class_2338 pos = new class_2338(0, 63, 0);
        class_1799 pickaxe = new class_1799(class_1802.field_8335);
        me.method_6122(class_1268.field_5808, pickaxe);
        interactions.method_2910(pos, class_2350.field_11036);

        class_1799 worn = pickaxe.method_7972();
        worn.method_57379(class_9334.field_49629, 1);
        me.method_6122(class_1268.field_5808, worn);
        interactions.method_2902(pos, class_2350.field_11036);
        // Switching to a copy of the same item with data component class_9334.field_49629 set to 1
        // keeps breaking progress at 0.1, while switching to a different item below resets it to
        // 0.0.
        assertEquals(0.1F, interactions.breakingProgress());

        me.method_6122(class_1268.field_5808, new class_1799(class_1802.field_23983));
        interactions.method_2902(pos, class_2350.field_11036);
        assertEquals(0.0F, interactions.breakingProgress());
    }
}
