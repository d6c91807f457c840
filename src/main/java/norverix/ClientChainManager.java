/*
 * Keeps a client-side list of chains in step with three server messages and, at the end of every
 * client tick, steers the local player's body toward each chained partner. Each tick
 * applyClientPhysics collects the subjects, finds every chain naming a subject whose partner is
 * among the world's entities, and lets at most one partner per tick be climbed.
 * solvePhysicsForClient then measures the rope through the chain's pivots, which orderedPivots
 * orients from the subject's end, and applies a climb or a pull, then a hard clamp past the chain
 * length. The static ticksInAir and climbing fields carry state from one tick to the next.
 */
package norverix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public class ClientChainManager {

    // Local mirror of the chains received from the server.
    public static final List<ChainPayload> clientChains = new ArrayList<>();

    // Physics constants
    private static final double MAX_PULL_FORCE = 0.35;
    /**
     * Pull grows by 0.1 per block of stretch past tensionStart, so the 0.35 cap is reached at 3.5
     * blocks.
     */
    private static final double PULL_STRENGTH = 0.1;
    /**
     * Applied after the cap, so an airborne body can receive up to 0.35 × 1.5 = 0.525 per tick.
     */
    private static final double AIR_PULL_MULTIPLIER = 1.5;

    // Shared-air mode: only corrective velocity, no upward impulse.
    private static final double SHARED_AIR_PULL_STRENGTH = 0.025; // 2.5 % of overextension per tick
    /**
     * Subtracted per unit of closing speed, so bodies already moving toward the next point get
     * less pull.
     */
    private static final double SHARED_AIR_RADIAL_DAMPING = 0.3;
    /**
     * Reached at 2 blocks of stretch with no closing speed: 0.025 × 2 = 0.05.
     */
    private static final double MAX_SHARED_AIR_PULL_FORCE = 0.05;

    // Rope climbing
    private static final double CLIMBING_SPEED = 0.05;
    /**
     * Checked on dx and dz separately, so the allowed area is a square around the next point, not
     * a circle.
     */
    private static final double CLIMBING_BLOCK_DISTANCE = 1.25;
    // Horizontal range for climbing while pressed against a wall.
    private static final double CLIMBING_WALL_BLOCK_DISTANCE = 15.0;
    // Height above the next chain point that a climb aims for.
    private static final double CLIMB_AIM_ABOVE = 1.0;
    // Minimum angle of the waist-to-next-point line needed to start a climb,
    // and the looser angle needed to keep climbing.
    private static final double CLIMB_START_ANGLE = 60.0;
    /**
     * With the 60° start angle, a point 2 up and 1.5 across (about 53°) cannot start a climb but
     * keeps one going.
     */
    private static final double CLIMB_HOLD_ANGLE = 30.0;
    /**
     * Used both as the height added to the next point to form the climb target and as the rise
     * within which the hold check passes without an angle test.
     */
    private static final double CLIMB_TOP_OUT_RANGE = 1.0;
    // Height above a pivot up to which climbing is allowed.
    static final double CLIMB_ABOVE_CONTACT = 0.5;

    // Tracks consecutive ticks the local player has been airborne.
    private static int ticksInAir = 0;

    // True while a chain was climbed on the last tick; switches the climb check
    // from the start angle to the hold angle.
    private static boolean climbing = false;

    /**
     * Each call adds another set of receivers and another tick listener, so call it once during
     * client setup.
     */
    public static void register() {
        // Receive chain creation / update events and cache them locally
        ClientPlayNetworking.registerGlobalReceiver(ChainPayload.TYPE, (payload, context) -> {
            // Changes go through execute so they run on the client's main thread, the same thread
            // that reads clientChains in the tick handler.
            context.client().execute(() -> {
                // A chain is identified by its unordered pair of player UUIDs, so an update for
                // (B, A) replaces a stored (A, B); the return skips the append below.
                for (int i = 0; i < clientChains.size(); i++) {
                    ChainPayload c = clientChains.get(i);
                    if ((c.player1().equals(payload.player1()) && c.player2().equals(payload.player2()))
                            || (c.player1().equals(payload.player2()) && c.player2().equals(payload.player1()))) {
                        clientChains.set(i, payload);
                        return;
                    }
                }
                // Only reached when no stored chain matched the pair.
                clientChains.add(payload);
            });
        });

        // Receive chain break events
        ClientPlayNetworking.registerGlobalReceiver(ChainBreakPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                // Removes every stored chain whose pair matches in either order.
                clientChains.removeIf(c ->
                        (c.player1().equals(payload.player1()) && c.player2().equals(payload.player2())) ||
                                (c.player1().equals(payload.player2()) && c.player2().equals(payload.player1())));
            });
        });

        // Receive reset events
        ClientPlayNetworking.registerGlobalReceiver(ChainResetPayload.TYPE, (payload, context) -> {
            context.client().execute(clientChains::clear);
        });

        // Apply chain physics locally each client tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Nothing runs until both the world and the local player exist.
            if (client.field_1687 == null || client.field_1724 == null) return;
            applyClientPhysics(client);
        });
    }

    // -------------------------------------------------------------------------
    // Client-side physics loop
    // -------------------------------------------------------------------------

    private static void applyClientPhysics(class_310 client) {
        class_746 me = client.field_1724;
        if (me == null) return;

        // ticksInAir counts consecutive ticks on which method_24828 is false and resets on any
        // tick it is true; a climb needs at least 5 such ticks.
        if (!me.method_24828()) {
            ticksInAir++;
        } else {
            ticksInAir = 0;
        }

        List<class_1297> subjects = new ArrayList<>();
        class_1297 vehicle = me.method_5854();
        // When riding, physics runs only if the vehicle's method_5642 is the local player, and the
        // subjects are the entities from the vehicle's method_5685 list; solvePhysicsForClient
        // then moves the vehicle as body1.
        if (vehicle != null) {
            // Only the controlling local player runs physics for vehicles
            if (vehicle.method_5642() != me) return;
            subjects.addAll(vehicle.method_5685());
        } else {
            subjects.add(me);
        }

        // Shared by all subjects, so across the whole tick at most one climb is applied.
        boolean climbedThisFrame = false;

        for (class_1297 subject : subjects) {
            List<ChainPartner> currentPartners = new ArrayList<>();
            ChainPartner closestPartnerAbove = null;
            double closestDistSq = Double.MAX_VALUE;

            for (ChainPayload chain : clientChains) {
                UUID partnerUUID = null;
                // A chain that names neither end as this subject is skipped.
                if (chain.player1().equals(subject.method_5667())) partnerUUID = chain.player2();
                else if (chain.player2().equals(subject.method_5667())) partnerUUID = chain.player1();
                if (partnerUUID == null) continue;

                // Linear scan of the world's entities for each chain; if the partner is not found,
                // that chain gets no physics this tick.
                for (class_1297 e : client.field_1687.method_18112()) {
                    if (e.method_5667().equals(partnerUUID)) {
                        ChainPartner partner = new ChainPartner(e, chain);
                        currentPartners.add(partner);

                        class_243 adjacentPoint = adjacentPoint(subject, e, chain);
                        // Compared against adjacentPoint by squared distance, so only the ordering
                        // matters, not the actual length.
                        class_243 subjectPoint = chain.pivots().isEmpty() ? subject.method_73189() : waistPosition(subject);

                        // Only partners that pass the climb test compete, and the nearest one
                        // wins.
                        if (canClimbTowards(subject, e, chain)) {
                            double distSq = subjectPoint.method_1025(adjacentPoint);
                            if (distSq < closestDistSq) {
                                closestDistSq = distSq;
                                closestPartnerAbove = partner;
                            }
                        }
                        // Stops at the first entity with the partner's UUID.
                        break;
                    }
                }
            }

            for (ChainPartner partner : currentPartners) {
                boolean isClosestAbove = (partner == closestPartnerAbove);
                // Every partner still gets pull and clamp, but only the chosen closest partner may
                // be climbed.
                boolean climbAllowed = !climbedThisFrame && isClosestAbove;

                // Once any call reports a climb, the later partners and subjects see climbAllowed
                // false.
                climbedThisFrame |= solvePhysicsForClient(subject, partner.entity, partner.chain, climbAllowed);
            }
        }

        // Saved so the next tick's canClimbTowards uses the looser hold test instead of the start
        // test.
        climbing = climbedThisFrame;
    }

    /**
     * While a climb is in progress it continues as long as the subject's method_23318 is below the
     * ceiling and the hold angle holds; otherwise the stricter start test applies.
     */
    private static boolean canClimbTowards(class_1297 subject, class_1297 partner, ChainPayload chain) {
        var pivots = orderedPivots(chain, subject.method_5667());
        class_243 partnerPoint = pivots.isEmpty() ? partner.method_73189() : waistPosition(partner);
        class_243 waist = waistPosition(subject);
        if (climbing) return climbCeiling(subject, partner, chain) > subject.method_23318()
                && holdsClimbAngle(waist, pivots, partnerPoint);
        return canStartClimb(waist, subject.method_73189(), pivots, partnerPoint);
    }

    /**
     * Passes without an angle test when there are no pivots or when the next point is at most 1
     * block above the waist, including points below it; otherwise it needs 30°.
     */
    static boolean holdsClimbAngle(class_243 waist, List<class_243> pivots, class_243 partner) {
        if (pivots.isEmpty()) return true;
        var next = nextChainPoint(waist, pivots, partner);
        return next.field_1351 - waist.field_1351 <= CLIMB_TOP_OUT_RANGE || isOverhead(waist, next, CLIMB_HOLD_ANGLE);
    }

    /**
     * Without pivots a climb can start whenever the partner's position is higher than the
     * subject's feet; with pivots the next point must be at least 60° above the waist.
     */
    static boolean canStartClimb(class_243 waist, class_243 feet, List<class_243> pivots, class_243 partner) {
        if (pivots.isEmpty()) return partner.field_1351 > feet.field_1351;
        return isOverhead(waist, nextChainPoint(waist, pivots, partner), CLIMB_START_ANGLE);
    }

    /**
     * Example: rise 2 and horizontal distance 1 give atan2(2, 1) ≈ 63.4°, which passes both
     * thresholds; a point level with or below the start never counts.
     */
    static boolean isOverhead(class_243 from, class_243 anchor, double minimumAngle) {
        double rise = anchor.field_1351 - from.field_1351;
        if (rise <= 0) return false;
        double lean = Math.hypot(anchor.field_1352 - from.field_1352, anchor.field_1350 - from.field_1350);
        return Math.toDegrees(Math.atan2(rise, lean)) >= minimumAngle;
    }

    // -------------------------------------------------------------------------
    // Physics
    // -------------------------------------------------------------------------

    /**
     * Returns {@code true} when a climb was applied to the subject this tick.
     */
    private static boolean solvePhysicsForClient(class_1297 subject, class_1297 partner, ChainPayload chain, boolean canClimb) {
        // Forces go to the vehicle when either entity is riding one, but the positions still come
        // from the riders' waists when the chain has pivots.
        class_1297 subjectVehicle = subject.method_5854();
        class_1297 body1 = subjectVehicle != null ? subjectVehicle : subject;
        class_1297 body2 = partner.method_5854() != null ? partner.method_5854() : partner;

        boolean climbedThisFrame = false;
        // Two riders sharing one vehicle get no forces from their chain.
        if (body1 == body2) return climbedThisFrame;

        class_243 pos1 = body1.method_73189();
        class_243 pos2 = body2.method_73189();
        var pivots = orderedPivots(chain, subject.method_5667());
        if (!pivots.isEmpty()) {
            pos1 = waistPosition(subject);
            pos2 = waistPosition(partner);
        }

        // Leading pivots within a squared distance of 1.0e-6 of pos1 are skipped, so a pivot
        // sitting at the subject is not treated as the next point.
        int adjacentPivot = 0;
        while (adjacentPivot < pivots.size()
                && pos1.method_1025(pivots.get(adjacentPivot)) < 1.0e-6) adjacentPivot++;
        class_243 nextPoint = adjacentPivot < pivots.size() ? pivots.get(adjacentPivot) : pos2;
        // Fixed rope length from the next point through the remaining pivots to the partner.
        double fixedTailLength = 0.0;
        // Example: pivots A and B give tail = |A−B| + |B−pos2| and currentDist = |pos1−A| + tail;
        // with no pivots the tail is 0 and currentDist is the straight distance.
        if (adjacentPivot < pivots.size()) {
            class_243 previous = nextPoint;
            for (int index = adjacentPivot + 1; index < pivots.size(); index++) {
                class_243 pivot = pivots.get(index);
                fixedTailLength += previous.method_1022(pivot);
                previous = pivot;
            }
            fixedTailLength += previous.method_1022(pos2);
        }
        double currentDist = pos1.method_1022(nextPoint) + fixedTailLength;
        // The gentle shared-air pull and the skipped clamp apply only to a chain without pivots
        // whose two bodies are both freely airborne.
        boolean tensionOnly = pivots.isEmpty() && isFreelyAirborne(body1) && isFreelyAirborne(body2);
        // Beyond 30 blocks in a straight line the pair is left alone, whatever the rope length.
        if (pos1.method_1022(pos2) > 30.0) return false; // too far apart — skip

        double dynamicMax = chain.length();
        // Example: chain length 5 gives pull from 4.5 and clamp from 5; with body1's method_5782
        // true and body2's false, those become 6.5 and 7.
        if (body1.method_5782() && !body2.method_5782()) dynamicMax += 2.0;
        double tensionStart = Math.max(0, dynamicMax - CLIMB_ABOVE_CONTACT);

        // Rope climbing
        // Free climbing needs the next point close horizontally; wall contact
        // allows a wider range.
        double dx = Math.abs(nextPoint.field_1352 - body1.method_23317());
        double dz = Math.abs(nextPoint.field_1350 - body1.method_23321());
        boolean canFreeClimb = dx < CLIMBING_BLOCK_DISTANCE && dz < CLIMBING_BLOCK_DISTANCE;
        boolean canWallClimb = dx < CLIMBING_WALL_BLOCK_DISTANCE && dz < CLIMBING_WALL_BLOCK_DISTANCE
                && body1.field_5976;
        class_243 climbTarget = climbTarget(pos1, pivots, pos2);

        // Every condition must hold: below the ceiling, off the ground, the listed state checks
        // false, body1 being the local player, the input and ability checks on it, five airborne
        // ticks, permission from the tick loop and horizontal range.
        if (!body1.method_5782()
                && body1.method_23318() < climbCeiling(pos1, pivots, pos2)
                && !body1.method_24828()
                && !body1.method_5799()
                && !body1.method_5771()
                && body1 instanceof class_746 me
                && (me.field_3913.field_54155.comp_3163() && me.method_68876().method_8388()
                && ticksInAir >= 5 && canClimb && (canFreeClimb || canWallClimb))) {

            // diff is a unit direction; each tick it adds 0.05 × diff to horizontal speed, while
            // vertical speed gains 0.09 capped at 0.05, so −0.30 becomes −0.21 and 0.04 becomes
            // 0.05.
            class_243 diff = climbTarget.method_1020(pos1).method_1029();
            class_243 curMovement = body1.method_18798();

            double climbAccel = 0.09;

            double newY = curMovement.field_1351 + climbAccel;
            if (newY > CLIMBING_SPEED) newY = CLIMBING_SPEED;

            double newX = curMovement.field_1352 + diff.field_1352 * CLIMBING_SPEED;
            double newZ = curMovement.field_1350 + diff.field_1350 * CLIMBING_SPEED;

            body1.method_18800(newX, newY, newZ);

            // Plays once when field_6012 is a multiple of 20.
            if (body1.field_6012 % 20 == 0)
                body1.method_5783(class_3417.field_24064, 0.5f, 1.5f);

            climbedThisFrame = true;

        } else if (currentDist > tensionStart && (body1.method_5782() || !body1.method_18276())) {
            class_243 difference = nextPoint.method_1020(pos1);
            // Guards the normalisation below against a zero-length vector.
            if (difference.method_1027() < 1.0e-6) return climbedThisFrame;
            class_243 direction = difference.method_1029();
            double stretch = currentDist - tensionStart;
            class_243 currentVel = body1.method_18798();

            double pullForce;
            if (tensionOnly) {
                class_243 relativeVelocity = currentVel.method_1020(body2.method_18798());
                double closingSpeed = relativeVelocity.method_1026(direction);
                // Example: stretch 1 while separating at 0.1 gives 0.025 + 0.03 = 0.055, capped at
                // 0.05; the lower bound of 0 keeps the rope from ever pushing bodies apart.
                pullForce = SHARED_AIR_PULL_STRENGTH * stretch - SHARED_AIR_RADIAL_DAMPING * closingSpeed;
                pullForce = Math.max(0.0, Math.min(pullForce, MAX_SHARED_AIR_PULL_FORCE));
            } else {
                // Example: stretch 2 gives 0.2, or 0.3 when airborne; stretch 5 is capped at 0.35.
                pullForce = PULL_STRENGTH * stretch;
                if (pullForce > MAX_PULL_FORCE) pullForce = MAX_PULL_FORCE;

                // Airborne bodies get a stronger pull.
                if (!body1.method_24828()) pullForce *= AIR_PULL_MULTIPLIER;
            }

            // The pull is added to the current velocity rather than replacing it.
            class_243 newVel = currentVel.method_1019(direction.method_1021(pullForce));
            body1.method_18799(newVel);
        }

        // Hard clamp beyond the chain length, except in shared-air mode.
        if (currentDist > dynamicMax && !tensionOnly) {
            class_243 difference = nextPoint.method_1020(pos1);
            if (difference.method_1027() < 1.0e-6) return climbedThisFrame;
            class_243 direction = difference.method_1029();
            class_243 myVel = body1.method_18798();

            double dot = myVel.method_1026(direction);
            if (dot < 0) {
                class_243 componentToKill = direction.method_1021(dot);
                body1.method_18799(myVel.method_1020(componentToKill));
            }

            // Example: dynamicMax 5 and tail 3 leave 2 blocks for the first span, so the target
            // lies 2 blocks from the next point toward pos1; a tail of 5 or more puts the target
            // at the next point.
            double availableFirstSpan = Math.max(0, dynamicMax - fixedTailLength);
            class_243 targetPos = nextPoint.method_1020(direction.method_1021(availableFirstSpan));
            class_243 error = targetPos.method_1020(pos1);

            // On the ground the vertical error is replaced by a small downward step, so the clamp
            // never lifts a standing body.
            if (body1.method_24828()) {
                error = new class_243(error.field_1352, -0.01, error.field_1350);
            }

            double correctionStrength = 0.5;
            class_243 adjustment = error.method_1021(correctionStrength);
            // Applied through method_5784 with an offset instead of setting the position directly.
            body1.method_5784(class_1313.field_6305, adjustment);
        }
        return climbedThisFrame;
    }

    /**
     * Gives the point the subject is pulled toward first, used to rank climbable partners by
     * distance.
     */
    private static class_243 adjacentPoint(class_1297 subject, class_1297 partner, ChainPayload chain) {
        var pivots = orderedPivots(chain, subject.method_5667());
        return pivots.isEmpty() ? partner.method_73189()
                : nextChainPoint(waistPosition(subject), pivots, waistPosition(partner));
    }

    /**
     * Returns the first pivot not lying at from, or the partner point when the list is empty or
     * every pivot lies at from.
     */
    static class_243 nextChainPoint(class_243 from, List<class_243> pivots, class_243 partner) {
        for (class_243 pivot : pivots) if (from.method_1025(pivot) >= 1.0e-6) return pivot;
        return partner;
    }

    /**
     * The climb aims 1 block above the next point.
     */
    static class_243 climbTarget(class_243 from, List<class_243> pivots, class_243 partner) {
        return nextChainPoint(from, pivots, partner).method_1031(0, CLIMB_TOP_OUT_RANGE, 0);
    }

    /**
     * The ceiling is 0.5 above the first pivot not at from; with no such pivot it is the partner
     * point's own height, with no margin added.
     */
    static double climbCeiling(class_243 from, List<class_243> pivots, class_243 partner) {
        for (class_243 pivot : pivots)
            if (from.method_1025(pivot) >= 1.0e-6) return pivot.field_1351 + CLIMB_ABOVE_CONTACT;
        return partner.field_1351;
    }

    /**
     * Without pivots it uses the partner's method_73189 height rather than its waist.
     */
    private static double climbCeiling(class_1297 subject, class_1297 partner, ChainPayload chain) {
        var pivots = orderedPivots(chain, subject.method_5667());
        return pivots.isEmpty() ? partner.method_73189().field_1351
                : climbCeiling(waistPosition(subject), pivots, waistPosition(partner));
    }

    /**
     * Stored pivots run from player1 toward player2, so for any other subject a reversed copy is
     * returned, making index 0 the pivot nearest the subject; the player1 case returns the stored
     * list itself, uncopied here, so callers must not modify it.
     */
    private static List<class_243> orderedPivots(ChainPayload chain, UUID subject) {
        if (chain.pivots().isEmpty() || chain.player1().equals(subject)) return chain.pivots();
        var reversed = new ArrayList<>(chain.pivots());
        Collections.reverse(reversed);
        return reversed;
    }

    /**
     * Lifts the point by half of method_17682, capped at 0.9: a value of 1.8 gives 0.9 and 0.6
     * gives 0.3.
     */
    private static class_243 waistPosition(class_1297 entity) {
        return entity.method_73189().method_1031(0.0, Math.min(0.9, entity.method_17682() * 0.5), 0.0);
    }

    /**
     * False when any of the four state checks holds, for a class_1309 whose method_6128 is true,
     * or for a class_1657 whose method_31549().field_7479 is true.
     */
    private static boolean isFreelyAirborne(class_1297 body) {
        if (body.method_24828() || body.method_5799() || body.method_5771() || body.method_5782()) return false;
        if (body instanceof class_1309 living && living.method_6128()) return false;
        return !(body instanceof class_1657 player && player.method_31549().field_7479);
    }

    /**
     * Holds the partner together with its chain so the physics loop does not have to search the
     * world again.
     */
    @Environment(EnvType.CLIENT)
    private record ChainPartner(class_1297 entity, ChainPayload chain) {}
}
