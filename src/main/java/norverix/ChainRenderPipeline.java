/*
 * Draws a chain between each pair of chained players after entities render, plus a ring of links
 * around each player's waist. For each chain, the two waist positions and any pivots form a
 * polyline. Each leg becomes a quadratic Bezier whose control point sags by the leg's spare
 * length, swings on a damped spring stored per segment in chainMotionStates, and, when block
 * interactions are on, is pulled back until rays along the curve hit nothing. ChainLinkLayout
 * spaces the sampled curve into links, and each link is drawn as two crossed textured quads.
 * Spring states are cleared on a level change or when no chains exist, and pruned each frame to
 * the segments drawn.
 */
package norverix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12249;
import net.minecraft.class_1657;
import net.minecraft.class_1944;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_4050;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_7833;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public class ChainRenderPipeline implements ClientModInitializer {

    /**
     * Used to fetch one render layer per frame, so every chain link and waist ring writes into the
     * same vertex consumer.
     */
    private static final class_2960 CHAIN_TEXTURE = class_2960.method_12829("together-forever:textures/entity/chain_link.png");
    /**
     * Spring stiffness: the fraction of the offset from the resting midpoint that becomes
     * acceleration per simulated tick.
     */
    private static final double MOTION_SPRING = 0.12;
    /**
     * Damping applied to the midpoint's velocity relative to the mean velocity of the segment's
     * ends, not to its absolute velocity.
     */
    private static final double MOTION_DAMPING = 0.22;
    /**
     * Swing allowance per block of slack, so a taut leg cannot swing; slack 0.8 allows 0.6, while
     * slack 2 would allow 1.5 but is capped by MAX_MOTION_OFFSET.
     */
    private static final double MOTION_PER_SLACK = 0.75;
    private static final double MAX_MOTION_OFFSET = 1.0;
    /**
     * A stored midpoint farther than this from its new resting point snaps there instead of
     * springing across the gap.
     */
    private static final double MOTION_RESET_DISTANCE = 4.0;
    /**
     * Number of straight ray steps used to approximate a curve when testing it against blocks.
     */
    private static final int CURVE_COLLISION_SAMPLES = 12;
    /**
     * Bisection rounds in constrainMidpointToBlocks; five rounds settle the sag fraction to a
     * multiple of 1/32.
     */
    private static final int CURVE_COLLISION_SEARCH_STEPS = 5;
    /**
     * Target spacing of rendered curve samples; a control polygon 2 blocks long yields 40 points.
     */
    private static final double CURVE_SAMPLE_STEP = 0.05;

    /**
     * Keyed by chain, leg index and leg count, so adding or removing a pivot creates new keys and
     * fresh states.
     */
    private final Map<SegmentKey, ChainMotionState> chainMotionStates = new HashMap<>();
    /**
     * The level whose chains the motion states belong to; it is also the world that isCurveClear
     * raycasts against.
     */
    private class_638 renderedLevel;

    @Override
    public void onInitializeClient() {
        ClientChainManager.register();
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            var mc = class_310.method_1551();
            // Fraction of the current tick, used to interpolate positions and body rotation.
            float partialTick = mc.method_61966().method_60637(true);
            // Ticks elapsed this frame; render caps this at one and uses it as the spring's
            // integration step.
            float frameDeltaTicks = mc.method_61966().method_60638();
            render(context.matrices(), partialTick, frameDeltaTicks, context.consumers());
        });
    }

    private void render(class_4587 poseStack, float tickDelta, float frameDeltaTicks, class_4597 bufferSource) {
        var mc = class_310.method_1551();
        // This check runs before the null check, so leaving a world also drops the states and a
        // later world starts at rest.
        if (mc.field_1687 != renderedLevel) {
            chainMotionStates.clear();
            renderedLevel = mc.field_1687;
        }
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        // With no chains there is nothing to prune against later, so states are dropped here.
        if (ClientChainManager.clientChains.isEmpty()) {
            chainMotionStates.clear();
            return;
        }

        class_4588 consumer = bufferSource.method_73477(class_12249.method_75994(CHAIN_TEXTURE));
        class_243 cameraPos = mc.field_1773.method_19418().method_71156();
        // When method_1493 returns true the step is zero and springs freeze. Otherwise a long
        // frame is capped at one tick so the explicit integration cannot overshoot.
        double simulationStep = mc.method_1493() ? 0.0 : Math.min(frameDeltaTicks, 1.0F);
        boolean isFirstPerson = mc.field_1690.method_31044().method_31034();
        // Collects every segment drawn this frame; the states of all other segments are discarded
        // at the end.
        Set<SegmentKey> renderedSegments = new HashSet<>();

        for (ChainPayload c : ClientChainManager.clientChains) {
            class_1657 p1 = mc.field_1687.method_18470(c.player1());
            class_1657 p2 = mc.field_1687.method_18470(c.player2());
            // A chain is skipped while either player is not present in the level.
            if (p1 == null || p2 == null) continue;

            // The local player is always rendered as the first end of the chain
            if (p2 == mc.field_1724) {
                var swapped = p1;
                p1 = p2;
                p2 = swapped;
            }

            class_243 pos1 = getWaistPos(p1, tickDelta);
            class_243 pos2 = getWaistPos(p2, tickDelta);

            int light1 = getLight(p1);
            int light2 = getLight(p2);

            // ChainKey.of orders the UUIDs, so the key stays the same whichever end the swap above
            // put first.
            var chainKey = ChainKey.of(c.player1(), c.player2());
            List<class_243> pivots = new ArrayList<>(c.pivots());
            // Pivots are stored from player1 towards player2, so if the swap put player2 first
            // they are reversed to keep the polyline running from p1 to p2.
            if (!p1.method_5667().equals(c.player1())) {
                Collections.reverse(pivots);
            }
            List<class_243> points = new ArrayList<>(pivots.size() + 2);
            points.add(pos1);
            points.addAll(pivots);
            points.add(pos2);

            // The summed polyline length is compared with the chain's length; the difference is
            // slack, which is zero when the chain is stretched.
            double routedLength = 0.0D;
            for (int index = 1; index < points.size(); index++) {
                routedLength += points.get(index - 1).method_1022(points.get(index));
            }
            double slack = Math.max(0.0D, c.length() - routedLength);
            int segmentCount = points.size() - 1;
            List<class_243> curve = new ArrayList<>();
            curve.add(points.getFirst());
            for (int index = 0; index < segmentCount; index++) {
                class_243 segmentStart = points.get(index);
                class_243 segmentEnd = points.get(index + 1);
                double segmentLength = segmentStart.method_1022(segmentEnd);
                // Legs shorter than 0.001 add no points, and the curve continues from the previous
                // leg's end.
                if (segmentLength < 1.0E-3D) continue;
                // Slack only goes to a chain with no pivots, whose single leg gets all of it:
                // length 6 over a 4-block gap gives a 6-block leg. With pivots, each leg's allowed
                // length equals its span, so it hangs straight.
                double segmentSlack = pivots.isEmpty() && routedLength > 1.0E-3D
                    ? slack * segmentLength / routedLength
                    : 0.0D;
                // Only an outer leg takes a player's velocity, and the spring target is the mean
                // of both ends: an inner leg targets zero, and a single leg targets half the sum
                // of both players' velocities.
                class_243 startVelocity = index == 0 ? p1.method_18798() : class_243.field_1353;
                class_243 endVelocity = index == segmentCount - 1 ? p2.method_18798() : class_243.field_1353;
                SegmentKey segmentKey = new SegmentKey(chainKey, index, segmentCount);
                renderedSegments.add(segmentKey);
                appendSaggingCurve(curve, segmentStart, segmentEnd, startVelocity.method_1019(endVelocity).method_1021(0.5D), segmentKey, segmentLength + segmentSlack, c.blockInteractions(), simulationStep);
            }

            // The whole curve is lit with the first player's light.
            renderChainLinks(poseStack, consumer, curve, cameraPos, light1);

            // In first person the local player's own waist ring is not drawn.
            if (p1 != mc.field_1724 || !isFirstPerson) {
                renderWaistChain(poseStack, consumer, p1, pos1, cameraPos, tickDelta, light1);
            }
            if (p2 != mc.field_1724 || !isFirstPerson) {
                renderWaistChain(poseStack, consumer, p2, pos2, cameraPos, tickDelta, light2);
            }
        }

        // Removes the states of chains or legs that were not drawn this frame.
        chainMotionStates.keySet().retainAll(renderedSegments);
    }

    /**
     * Appends the sample points of one leg to curve. The start point is left out because the first
     * point or the previous leg already added it.
     */
    private void appendSaggingCurve(List<class_243> curve, class_243 start, class_243 end, class_243 targetVelocity, SegmentKey segmentKey, double maxChainLength, boolean collideWithBlocks, double simulationStep) {
        double sagMultiplier = 0.4;
        double currentDist = start.method_1022(end);
        // Sag is 0.4 times the slack, capped at 1.7: slack 2 lowers the control point by 0.8, and
        // slack 5 lowers it by 1.7.
        double slack = Math.max(0.0, maxChainLength - currentDist);

        double sag = 0.0;
        if (slack > 0.0) {
            double rawSag = slack * sagMultiplier;
            double maxAllowedSag = 1.7;
            sag = Math.min(rawSag, maxAllowedSag);
        }

        // A quadratic Bezier passes only half as far as its control point, so the curve's centre
        // drops by sag/2, e.g. 0.4 for a sag of 0.8.
        class_243 restingMid = new class_243((start.field_1352 + end.field_1352) / 2.0, (start.field_1351 + end.field_1351) / 2.0 - sag, (start.field_1350 + end.field_1350) / 2.0);
        double maxMotionOffset = Math.min(MAX_MOTION_OFFSET, slack * MOTION_PER_SLACK);
        class_243 mid = updateChainMotion(segmentKey, restingMid, targetVelocity, maxMotionOffset, simulationStep);
        // Blocks are checked after the spring step, so a swing cannot carry the curve into blocks.
        if (collideWithBlocks) {
            mid = constrainMidpointToBlocks(start, end, mid);
        }

        // Quadratic Bezier from start to end with the (possibly moving) midpoint as control point
        double curveLength = start.method_1022(mid) + mid.method_1022(end);
        // The control polygon is never shorter than the curve, so spacing stays at or under
        // CURVE_SAMPLE_STEP. At least one sample is taken, so the leg's end is always appended.
        int samples = Math.max(1, (int) Math.ceil(curveLength / CURVE_SAMPLE_STEP));
        for (int sample = 1; sample <= samples; sample++) {
            double t = (double) sample / samples;
            double inverse = 1.0 - t;
            curve.add(new class_243(
                inverse * inverse * start.field_1352 + 2.0 * inverse * t * mid.field_1352 + t * t * end.field_1352,
                inverse * inverse * start.field_1351 + 2.0 * inverse * t * mid.field_1351 + t * t * end.field_1351,
                inverse * inverse * start.field_1350 + 2.0 * inverse * t * mid.field_1350 + t * t * end.field_1350
            ));
        }
    }

    /**
     * Resamples the curve at even link spacing and draws one link from each point towards the
     * next, so n positions give n-1 links.
     */
    private void renderChainLinks(class_4587 poseStack, class_4588 consumer, List<class_243> curve, class_243 cameraPos, int light) {
        float halfWidth = 0.10F;
        float linkLength = (float) ChainLinkLayout.LINK_LENGTH;
        List<class_243> links = ChainLinkLayout.spaceAlongCurve(curve, ChainLinkLayout.LINK_STEP);

        for (int linkIndex = 0; linkIndex + 1 < links.size(); linkIndex++) {
            class_243 linkStart = links.get(linkIndex);
            class_243 difference = links.get(linkIndex + 1).method_1020(linkStart);
            // Points closer than 0.001 give no usable direction, so that link is skipped.
            if (difference.method_1027() < 1.0E-6D) continue;
            class_243 direction = difference.method_1029();
            // Yaw from x and z and pitch from -y turn local +Z, along which drawCross lays its
            // quads, towards the next point; a fixed 70-degree rotation follows.
            double yaw = Math.atan2(direction.field_1352, direction.field_1350);
            double pitch = Math.asin(-direction.field_1351);

            // Each link's transform is pushed and popped, so it cannot leak into the next link.
            poseStack.method_22903();
            poseStack.method_22904(linkStart.field_1352 - cameraPos.field_1352, linkStart.field_1351 - cameraPos.field_1351, linkStart.field_1350 - cameraPos.field_1350);
            poseStack.method_22907(class_7833.field_40716.rotation((float) yaw));
            poseStack.method_22907(class_7833.field_40714.rotation((float) pitch));
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(70.0F));
            var fullPose = poseStack.method_23760().method_23761();
            var normalPose = poseStack.method_23760().method_23762();
            drawCross(consumer, fullPose, normalPose, halfWidth, linkLength, light);
            poseStack.method_22909();
        }
    }

    /**
     * Returns the control point for one segment. A new state starts at rest on the target. A state
     * far from its target, or one whose swing allowance is below 0.001 (a taut leg), is snapped to
     * the target with the target velocity.
     */
    private class_243 updateChainMotion(SegmentKey segmentKey, class_243 target, class_243 targetVelocity, double maxOffset, double simulationStep) {
        var state = chainMotionStates.computeIfAbsent(segmentKey, ignored -> new ChainMotionState(target, targetVelocity));
        if (state.position.method_1022(target) > MOTION_RESET_DISTANCE || maxOffset <= 1.0E-3D) {
            state.position = target;
            state.velocity = targetVelocity;
            return target;
        }

        // A zero step leaves the state untouched and returns the last position, so the chain holds
        // still.
        if (simulationStep > 0.0D) {
            // Damped spring pulling the midpoint towards its resting position
            var relativeVelocity = state.velocity.method_1020(targetVelocity);
            var acceleration = target.method_1020(state.position).method_1021(MOTION_SPRING).method_1020(relativeVelocity.method_1021(MOTION_DAMPING));
            state.velocity = state.velocity.method_1019(acceleration.method_1021(simulationStep));
            state.position = state.position.method_1019(state.velocity.method_1021(simulationStep));

            // The position is clamped to a sphere of radius maxOffset around the target. Only
            // outward relative velocity is removed, so the point can still swing back inward.
            var offset = state.position.method_1020(target);
            double offsetLength = offset.method_1033();
            if (offsetLength > maxOffset) {
                var outward = offset.method_1021(1.0D / offsetLength);
                state.position = target.method_1019(outward.method_1021(maxOffset));
                var relativeAfterClamp = state.velocity.method_1020(targetVelocity);
                double outwardSpeed = relativeAfterClamp.method_1026(outward);
                if (outwardSpeed > 0.0D) {
                    state.velocity = state.velocity.method_1020(outward.method_1021(outwardSpeed));
                }
            }
        }

        return state.position;
    }

    /**
     * Returns desiredMid if it is clear or equals the straight midpoint. If even the straight
     * curve is blocked, the chain is drawn straight through the blocks. Otherwise it bisects the
     * fraction between the clear straight midpoint and the blocked desired one, and returns the
     * last fraction found clear.
     */
    private class_243 constrainMidpointToBlocks(class_243 start, class_243 end, class_243 desiredMid) {
        if (renderedLevel == null) return desiredMid;

        var straightMid = start.method_1019(end).method_1021(0.5D);
        if (desiredMid.method_1025(straightMid) < 1.0E-6D || isCurveClear(start, desiredMid, end)) {
            return desiredMid;
        }
        if (!isCurveClear(start, straightMid, end)) {
            return straightMid;
        }

        // Binary search for the largest sag that still keeps the curve out of blocks
        double clearAmount = 0.0D;
        double blockedAmount = 1.0D;
        for (int step = 0; step < CURVE_COLLISION_SEARCH_STEPS; step++) {
            double amount = (clearAmount + blockedAmount) * 0.5D;
            var candidate = straightMid.method_1019(desiredMid.method_1020(straightMid).method_1021(amount));
            if (isCurveClear(start, candidate, end)) {
                clearAmount = amount;
            } else {
                blockedAmount = amount;
            }
        }
        return straightMid.method_1019(desiredMid.method_1020(straightMid).method_1021(clearAmount));
    }

    /**
     * Walks 12 points along the Bezier and casts a ray from each point to the next, so the whole
     * path is covered. The curve is blocked as soon as one ray's result type equals
     * class_239.class_240.field_1332.
     */
    private boolean isCurveClear(class_243 start, class_243 mid, class_243 end) {
        var previous = start;
        for (int sample = 1; sample <= CURVE_COLLISION_SAMPLES; sample++) {
            double t = sample / (double) CURVE_COLLISION_SAMPLES;
            double inverse = 1.0 - t;
            var point = new class_243(
                inverse * inverse * start.field_1352 + 2.0 * inverse * t * mid.field_1352 + t * t * end.field_1352,
                inverse * inverse * start.field_1351 + 2.0 * inverse * t * mid.field_1351 + t * t * end.field_1351,
                inverse * inverse * start.field_1350 + 2.0 * inverse * t * mid.field_1350 + t * t * end.field_1350
            );
            if (renderedLevel.method_17742(new class_3959(previous, point, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, class_3726.method_16194())).method_17783() == class_239.class_240.field_1332) {
                return false;
            }
            previous = point;
        }
        return true;
    }

    /**
     * Both quads run from z=0 to length along local Z. The first lies in the x-z plane with a y
     * normal. The second lies in the y-z plane with an x normal and is shifted along Z by
     * LINK_CROSS_STAGGER. Each quad spans the full 0..1 texture.
     */
    private void drawCross(class_4588 consumer, Matrix4f pose, Matrix3f normal, float halfWidth, float length, int light) {
        addVertex(consumer, pose, normal, -halfWidth, 0.0f, 0.0f, 0.0f, 0.0f, light, 0, 1, 0);
        addVertex(consumer, pose, normal, -halfWidth, 0.0f, length, 0.0f, 1.0f, light, 0, 1, 0);
        addVertex(consumer, pose, normal, halfWidth, 0.0f, length, 1.0f, 1.0f, light, 0, 1, 0);
        addVertex(consumer, pose, normal, halfWidth, 0.0f, 0.0f, 1.0f, 0.0f, light, 0, 1, 0);
        float stagger = (float) ChainLinkLayout.LINK_CROSS_STAGGER;
        addVertex(consumer, pose, normal, 0.0f, -halfWidth, stagger, 0.0f, 0.0f, light, 1, 0, 0);
        addVertex(consumer, pose, normal, 0.0f, halfWidth, stagger, 1.0f, 0.0f, light, 1, 0, 0);
        addVertex(consumer, pose, normal, 0.0f, halfWidth, stagger + length, 1.0f, 1.0f, light, 1, 0, 0);
        addVertex(consumer, pose, normal, 0.0f, -halfWidth, stagger + length, 0.0f, 1.0f, light, 1, 0, 0);
    }

    private void addVertex(class_4588 consumer, Matrix4f pose, Matrix3f normalMatrix, float x, float y, float z, float u, float v, int light, int nx, int ny, int nz) {
        // The unit axis normal is turned by the pose's normal matrix, so lighting follows each
        // link's rotation.
        Vector3f nv = new Vector3f(nx, ny, nz);
        nv.mul(normalMatrix);
        consumer.method_22918(pose, x, y, z).method_1336(255, 255, 255, 255).method_22913(u, v).method_22922(class_4608.field_21444).method_60803(light).method_22914(nv.x(), nv.y(), nv.z());
    }

    /**
     * Waist position from the interpolated player position. A player whose pose is field_18078 and
     * who has a bed direction is placed 0.1 up and 0.6 opposite that direction, before any body
     * rotation is applied.
     */
    private class_243 getWaistPos(class_1657 player, float tickDelta) {
        class_243 pos = player.method_30950(tickDelta);
        class_4050 pose = player.method_18376();
        
        if (pose == class_4050.field_18078) {
            class_2350 bedDir = player.method_18401();
            if (bedDir != null) {
                double bedHeight = 0.10D;
                double downBedOffset = 0.6D; // Shifts it down the length of the bed
                double oppositeX = bedDir.method_10148() * -downBedOffset;
                double oppositeZ = bedDir.method_10165() * -downBedOffset;
                return pos.method_1031(oppositeX, bedHeight, oppositeZ);
            }
        }

        float bodyRot = class_3532.method_16439(tickDelta, player.field_6220, player.field_6283);
        // Degrees to radians; (-sin, cos) is the horizontal forward vector for the interpolated
        // body rotation.
        float rad = bodyRot * 0.017453292F;
        double fwdX = -Math.sin(rad);
        double fwdZ = Math.cos(rad);

        double yOffset = 0.90;
        double forwardOffset = 0.0;

        // Per-pose offsets: field_18081 gives 0.75 up and 0.25 back, field_18079 gives 0.30 up,
        // and field_18077 gives 0.10 up and 0.60 forward. method_5765 is consulted only when no
        // pose matched; otherwise the offset is 0.90 up.
        if (pose == class_4050.field_18081) {
            yOffset = 0.75;
            forwardOffset = -0.25;
        } else if (pose == class_4050.field_18079) {
            yOffset = 0.30;
            forwardOffset = 0.0;
        } else if (pose == class_4050.field_18077) {
            yOffset = 0.10;
            forwardOffset = 0.60;
        } else if (player.method_5765()) {
            yOffset = 0.80;
            forwardOffset = -0.10;
        }

        return pos.method_1031(fwdX * forwardOffset, yOffset, fwdZ * forwardOffset);
    }

    private int getLight(class_1657 player) {
        // Block light sits in bits 4 and up and sky light in bits 20 and up: sky 15 with block 7
        // packs to 15728752.
        int blockLight = player.method_73183().method_8314(class_1944.field_9282, player.method_24515());
        int skyLight = player.method_73183().method_8314(class_1944.field_9284, player.method_24515());
        return (skyLight << 20) | (blockLight << 4);
    }

    /**
     * Draws a ring of links around a 0.55 by 0.30 rectangle centred on the waist and turned by the
     * interpolated body rotation.
     */
    private void renderWaistChain(class_4587 poseStack, class_4588 consumer, class_1657 player, class_243 waistPos, class_243 cameraPos, float tickDelta, int light) {
        poseStack.method_22903();
        poseStack.method_22904(waistPos.field_1352 - cameraPos.field_1352, waistPos.field_1351 - cameraPos.field_1351, waistPos.field_1350 - cameraPos.field_1350);
        float bodyRot = class_3532.method_16439(tickDelta, player.field_6220, player.field_6283);
        poseStack.method_22907(class_7833.field_40715.rotationDegrees(bodyRot));

        float halfWidth = 0.10F;
        float linkLength = (float) ChainLinkLayout.LINK_LENGTH;
        float targetStepSize = (float) ChainLinkLayout.LINK_STEP;
        float boxWidth = 0.55F;
        float boxDepth = 0.30F;

        float wX = boxWidth / 2.0f;
        float wZ = boxDepth / 2.0f;

        // Links are laid out clockwise around a rectangle surrounding the waist
        int linksX = Math.max(1, Math.round(boxWidth / targetStepSize));
        int linksZ = Math.max(1, Math.round(boxDepth / targetStepSize));
        float stepX = boxWidth / linksX;
        float stepZ = boxDepth / linksZ;
        int totalLinks = (linksX + linksZ) * 2;

        // The four ranges of i cover the four sides in order. Each link sits at the centre of its
        // slot, and its yaw turns it along its side.
        for (int i = 0; i < totalLinks; i++) {
            float x = 0, z = 0, yaw = 0;
            if (i < linksX) {
                float d = i * stepX + stepX / 2f; x = -wX + d; z = -wZ; yaw = -90f;
            } else if (i < linksX + linksZ) {
                float d = (i - linksX) * stepZ + stepZ / 2f; x = wX; z = -wZ + d; yaw = 0f;
            } else if (i < 2 * linksX + linksZ) {
                float d = (i - (linksX + linksZ)) * stepX + stepX / 2f; x = wX - d; z = wZ; yaw = 90f;
            } else {
                float d = (i - (2 * linksX + linksZ)) * stepZ + stepZ / 2f; x = -wX; z = wZ - d; yaw = 180f;
            }
            poseStack.method_22903();
            poseStack.method_46416(x, 0, z);
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(yaw));
            // drawCross starts at z=0, so moving back half a link centres the link on its slot.
            poseStack.method_46416(0, 0, -linkLength / 2.0f);
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(45.0F));
            var fullPose = poseStack.method_23760().method_23761();
            var normalPose = poseStack.method_23760().method_23762();
            drawCross(consumer, fullPose, normalPose, halfWidth, linkLength, light);
            poseStack.method_22909();
        }
        // Pops the waist transform pushed at the start of this method.
        poseStack.method_22909();
    }

    /**
     * An unordered pair of player UUIDs: ChainKey.of returns the same key for (a, b) and (b, a),
     * and <= keeps equal IDs in their given order.
     */
    @Environment(EnvType.CLIENT)
    private record ChainKey(UUID first, UUID second) {
        private static ChainKey of(UUID first, UUID second) {
            return first.compareTo(second) <= 0 ? new ChainKey(first, second) : new ChainKey(second, first);
        }
    }

    /**
     * The count is part of the key, so a leg with the same index in a chain with a different
     * number of legs gets its own state.
     */
    @Environment(EnvType.CLIENT)
    private record SegmentKey(ChainKey chain, int index, int count) {}

    /**
     * Mutable position and velocity of one segment's swinging control point, replaced each step by
     * updateChainMotion.
     */
    @Environment(EnvType.CLIENT)
    private static final class ChainMotionState {
        private class_243 position;
        private class_243 velocity;

        private ChainMotionState(class_243 position, class_243 velocity) {
            this.position = position;
            this.velocity = velocity;
        }
    }
}
