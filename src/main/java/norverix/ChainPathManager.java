/*
 * Keeps, for each active chain between two players, a list of pivot points where the chain bends
 * around block edges, and sends a fresh payload to all players when that list changes. tick finds
 * both players, picks the level they share and hands their waist positions to solveMovement, which
 * splits larger moves into substeps and calls solve for each. solve rehomes or drops pivots whose
 * block support changed, slides each pivot along its edge toward the taut position, inserts pivots
 * where ray casts find blocked segments, releases end pivots whose support vanished or whose turn
 * reversed, and merges cancelling folds. When pivots already exist, it commits the new list only
 * if every segment is clear. Paths live in one static map keyed by the unordered player pair, with
 * pivots stored from the smaller UUID's player, and getPivots reorders them from player1 to
 * player2.
 */
package norverix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class ChainPathManager {
    /**
     * Distance by which candidate pivot positions sit outside a collision box on each
     * perpendicular coordinate; also the segment length at or below which firstCollision reports
     * no hit, and the margin an endpoint must pass beyond a support column.
     */
    private static final double PIVOT_CLEARANCE = 0.08D;
    /**
     * Each cast ray is shortened by this much at both ends, so a segment of length 1.0 is cast
     * over 0.92.
     */
    private static final double RAY_ENDPOINT_INSET = 0.04D;
    /**
     * Smallest distance a new pivot may keep from its segment ends and from pivots inserted in the
     * same solve, and a handoff from its neighbours.
     */
    private static final double MIN_PIVOT_SPACING = 0.12D;
    private static final double MIN_FORWARD_CLEARANCE = 0.05D;
    private static final double PROJECTED_DIRECTION_EPSILON = 1.0E-6D;
    /**
     * Slack on the normalised turn value: a pivot counts as reversed only once winding sign times
     * turn drops below -0.02, so an almost straight pivot does not flip on tiny movements.
     */
    private static final double UNWRAP_TURN_HYSTERESIS = 0.02D;
    /**
     * Tolerance used when comparing coordinates against edge ends, box faces and spans.
     */
    private static final double EDGE_MATCH_EPSILON = 0.001D;
    private static final double SLIDE_DISTANCE_EPSILON = 0.0001D;
    /**
     * Half-width of the collision probes: hasPivotClearance tests a 0.04 cube around a position
     * and isSlidePathClear grows its swept box by this much.
     */
    private static final double PIVOT_COLLISION_RADIUS = 0.02D;
    /**
     * Largest substep solveMovement sweeps; a 0.5 move becomes ceil(0.5 / 0.2) = 3 substeps.
     */
    private static final double MAX_SWEPT_ENDPOINT_STEP = 0.20D;
    /**
     * Moves longer than this are solved once at the final positions instead of being swept.
     */
    private static final double MAX_SWEPT_ENDPOINT_MOVEMENT = 4.0D;
    /**
     * Step length and step cap for the collapse sweep in findReleaseHandoff; a 0.3 collapse gives
     * 8 samples, and any collapse above 10.24 is capped at 256.
     */
    private static final double MAX_RELEASE_SWEEP_STEP = 0.04D;
    private static final int MAX_RELEASE_SWEEP_STEPS = 256;
    /**
     * Evaluates to 11: the most blocks any column, continuation or surface search walks.
     */
    private static final int EDGE_SEARCH_BLOCKS = (int)Math.ceil(10.0D) + 1;

    private ChainPathManager() {
    }

    /**
     * Unordered pair key: of puts the smaller UUID first, so (a, b) and (b, a) find the same path.
     */
    private record ChainKey(UUID first, UUID second) {
        private static ChainKey of(UUID first, UUID second) {
            return first.compareTo(second) <= 0
                    ? new ChainKey(first, second)
                    : new ChainKey(second, first);
        }
    }

    /**
     * One bend of the chain. position sits just outside an exposed box edge, edgeAxis is the
     * edge's direction, edgeMinimum and edgeMaximum bound its span along that axis, seamCompatible
     * marks edges taken from a full-cube box, and windingSign is +1 or -1 for the side the chain
     * turns around the edge, or 0 while not yet known.
     */
    private record Pivot(
            class_2338 block,
            class_243 position,
            class_2350.class_2351 edgeAxis,
            double edgeMinimum,
            double edgeMaximum,
            boolean seamCompatible,
            int windingSign
    ) {
    }

    /**
     * Edge of one box as offered for pivoting, with its span along edgeAxis.
     */
    private record EdgeCandidate(
            class_243 position,
            class_2350.class_2351 edgeAxis,
            double minimum,
            double maximum,
            boolean seamCompatible
    ) {
    }

    /**
     * Candidate edge ranked by closerEdge; reachesEnd records that the segment from the edge on to
     * the route end was clear.
     */
    private record ScoredEdge(
            class_2338 block,
            EdgeCandidate edge,
            double score,
            boolean reachesEnd
    ) {
    }

    /**
     * A stretch of edge along the pivot's axis within one block, used when sliding or rehoming a
     * pivot across neighbouring blocks.
     */
    private record SupportedEdge(
            class_2338 block,
            double minimum,
            double maximum,
            boolean seamCompatible
    ) {
    }

    /**
     * Result of one release attempt: nothing changed, the pivot was removed, or its bend moved
     * onto another edge.
     */
    private enum ReleaseOutcome {
        NONE,
        RELEASED,
        HANDOFF
    }

    /**
     * Why an endpoint pivot may be released; NONE keeps it.
     */
    private enum UnwrapReason {
        NONE,
        SUPPORT_LOST,
        TURN_REVERSED
    }

    /**
     * Per-chain memory between ticks: the level key the pivots belong to, the last game-rule value
     * seen, the endpoints solved last time (null before the first solve) and the pivot list in key
     * order.
     */
    private static final class PathState {
        private class_5321<class_1937> dimension;
        private boolean blockInteractions;
        private class_243 lastStart;
        private class_243 lastEnd;
        private final List<Pivot> pivots = new ArrayList<>();

        private PathState(class_5321<class_1937> dimension, boolean blockInteractions) {
            this.dimension = dimension;
            this.blockInteractions = blockInteractions;
        }
    }

    /**
     * Static and shared by every level; entries are created lazily in tick and removed by
     * clearPath, remove, invalidatePlayer and clear.
     */
    private static final Map<ChainKey, PathState> paths = new HashMap<>();

    /**
     * For each active chain, resolves both players by UUID and decides whether this level owns the
     * solve; a chain whose players both stand in another level is left for the call with that
     * level. A broadcast goes out when the level changed, the game rule flipped, or the pivot
     * positions differ from those before the solve.
     */
    public static void tick(class_3218 level) {
        for (PlayerChain chain : ChainManager.activeChains) {
            ChainKey key = ChainKey.of(chain.player1, chain.player2);
            class_3222 first = level.method_8503().method_3760().method_14602(key.first);
            class_3222 second = level.method_8503().method_3760().method_14602(key.second);
            // Missing or dead endpoints drop any solved path.
            if (first == null || second == null || !first.method_5805() || !second.method_5805()) {
                clearPath(level.method_8503(), key, chain);
                continue;
            }
            // Endpoints in different levels cannot share a solved path.
            if (first.method_51469() != second.method_51469()) {
                clearPath(level.method_8503(), key, chain);
                continue;
            }
            // Only the level both endpoints are in solves the path.
            if (first.method_51469() != level) {
                continue;
            }
            // Read on every call, so toggling the rule takes effect at once; when it is off the
            // pivots are cleared and the chain is sent without bends.
            boolean blockInteractions = level.method_64395()
                    .method_76185(ModGameRules.CHAIN_BLOCK_INTERACTIONS);
            // A new state is created with this level's key, so dimensionChanged is false on its
            // first tick, while its null lastStart still makes endpointsMoved true.
            PathState state = paths.computeIfAbsent(key, ignored -> new PathState(level.method_27983(), blockInteractions));
            // Positions before solving, compared afterwards to decide whether clients need a new
            // payload.
            List<class_243> before = positions(state.pivots);
            boolean dimensionChanged = !state.dimension.equals(level.method_27983());
            boolean gameRuleChanged = state.blockInteractions != blockInteractions;
            state.blockInteractions = blockInteractions;
            if (dimensionChanged) {
                state.dimension = level.method_27983();
                // Pivots found in another level do not apply here, so the solve starts from
                // nothing.
                state.pivots.clear();
            }
            class_243 start = waistPosition(first);
            class_243 end = waistPosition(second);
            // 1.0E-8 is compared with a squared distance, so any move above 0.0001 blocks counts.
            boolean endpointsMoved = dimensionChanged
                    || state.lastStart == null || state.lastEnd == null
                    || state.lastStart.method_1025(start) > 1.0E-8D
                    || state.lastEnd.method_1025(end) > 1.0E-8D;
            if (blockInteractions) {
                solveMovement(level, state, start, end, endpointsMoved, dimensionChanged);
            } else {
                state.pivots.clear();
            }
            // Stored even while the rule is off, so re-enabling it does not sweep from an old
            // position.
            state.lastStart = start;
            state.lastEnd = end;
            if (dimensionChanged || gameRuleChanged || !before.equals(positions(state.pivots))) {
                broadcast(level.method_8503(), chain);
            }
        }
    }

    /**
     * Chooses between sweeping and a one-shot solve. A sweep needs previous endpoints in the same
     * level, and each substep moves both endpoints by the same fraction of their own displacement.
     * Example: start moves 0.6 and end 0.1, so movement is 0.6, giving 3 substeps at fractions
     * 1/3, 2/3 and 1, which put start 0.2, 0.4 and 0.6 along its move.
     */
    private static void solveMovement(
            class_3218 level,
            PathState state,
            class_243 start,
            class_243 end,
            boolean endpointsMoved,
            boolean dimensionChanged
    ) {
        if (endpointsMoved && !dimensionChanged && state.lastStart != null && state.lastEnd != null) {
            class_243 startDelta = start.method_1020(state.lastStart);
            class_243 endDelta = end.method_1020(state.lastEnd);
            // The larger of the two endpoint displacements sets the substep count.
            double movement = Math.max(startDelta.method_1033(), endDelta.method_1033());
            // Movement too large to sweep is solved in a single step.
            if (movement > MAX_SWEPT_ENDPOINT_MOVEMENT) {
                solve(level, start, end, state.pivots, true, true, false);
                return;
            }
            double horizontalMovement = Math.max(
                    Math.hypot(startDelta.field_1352, startDelta.field_1350),
                    Math.hypot(endDelta.field_1352, endDelta.field_1350)
            );
            double verticalMovement = Math.max(Math.abs(startDelta.field_1351), Math.abs(endDelta.field_1351));
            // Winding changes are allowed only for mostly horizontal movement. The move is swept in
            // small substeps; once a substep hands off a pivot, the remaining substeps keep the topology.
            boolean allowWindingChanges = verticalMovement <= horizontalMovement + SLIDE_DISTANCE_EPSILON;
            int steps = Math.max(1, (int)Math.ceil(movement / MAX_SWEPT_ENDPOINT_STEP));
            boolean suppressTopologyChanges = false;
            for (int step = 1; step <= steps; step++) {
                double progress = (double)step / steps;
                // solve returns true on a handoff; the OR keeps the flag set for every later
                // substep of this move.
                suppressTopologyChanges |= solve(
                        level,
                        state.lastStart.method_1019(startDelta.method_1021(progress)),
                        state.lastEnd.method_1019(endDelta.method_1021(progress)),
                        state.pivots,
                        true,
                        allowWindingChanges,
                        suppressTopologyChanges
                );
            }
            return;
        }
        // Reached on the first solve, after a level change, or when nothing moved; endpointsMoved
        // false then keeps simplifyCancellingFolds from running.
        solve(level, start, end, state.pivots, endpointsMoved, true, false);
    }

    /**
     * Snapshot sent to clients: pivots come in player1-to-player2 order and the game rule is read
     * from one player's level.
     */
    public static ChainPayload payloadFor(MinecraftServer server, PlayerChain chain) {
        return new ChainPayload(
                chain.player1,
                chain.player2,
                chain.length,
                blockInteractions(server, chain),
                getPivots(chain)
        );
    }

    /**
     * Stored pivots run from key.first to key.second, so the list is reversed when player1 holds
     * the larger UUID; an unknown chain or an empty path yields an empty immutable list.
     */
    public static List<class_243> getPivots(PlayerChain chain) {
        ChainKey key = ChainKey.of(chain.player1, chain.player2);
        PathState state = paths.get(key);
        if (state == null || state.pivots.isEmpty()) {
            return List.of();
        }
        List<class_243> result = positions(state.pivots);
        if (!chain.player1.equals(key.first)) {
            Collections.reverse(result);
        }
        return List.copyOf(result);
    }

    /**
     * Drops the path without notifying clients.
     */
    public static void remove(PlayerChain chain) {
        paths.remove(ChainKey.of(chain.player1, chain.player2));
    }

    /**
     * Drops the solved paths of every chain involving the player and notifies clients when a
     * dropped path had pivots.
     */
    public static void invalidatePlayer(MinecraftServer server, UUID playerId) {
        for (PlayerChain chain : ChainManager.activeChains) {
            if (!chain.player1.equals(playerId) && !chain.player2.equals(playerId)) {
                continue;
            }
            PathState removed = paths.remove(ChainKey.of(chain.player1, chain.player2));
            if (removed != null && !removed.pivots.isEmpty()) {
                broadcast(server, chain);
            }
        }
    }

    /**
     * Forgets every path without notifying clients.
     */
    public static void clear() {
        paths.clear();
    }

    /**
     * Point the chain attaches to: the player's position raised by half the height, capped at 0.9;
     * a 1.8 tall player gets +0.9, a 1.5 tall one +0.75.
     */
    static class_243 waistPosition(class_3222 player) {
        return player.method_73189().method_1031(0.0D, Math.min(0.9D, player.method_17682() * 0.5D), 0.0D);
    }

    /**
     * Advances one pivot list to new endpoints and returns true only when a release handed a bend
     * over to another edge. With no pivots it discovers a route from scratch. Otherwise it works
     * on a copy and writes back only if the final route is clear; on failure the old pivots are
     * kept, unless some pivot was dropped for lost support, in which case the list is cleared so
     * the next call rediscovers.
     */
    private static boolean solve(
            class_3218 level,
            class_243 start,
            class_243 end,
            List<Pivot> pivots,
            boolean endpointsMoved,
            boolean allowWindingChanges,
            boolean suppressTopologyChanges
    ) {
        if (pivots.isEmpty()) {
            // discoverRoute yields an empty list when neither direction gives a clear route, and
            // then the list stays empty.
            pivots.addAll(discoverRoute(level, start, end));
            slidePivots(level, start, pivots, end);
            return false;
        }

        List<Pivot> candidate = new ArrayList<>(pivots);
        // Rehome pivots onto a neighbouring seam, or drop them when their support has disappeared.
        boolean supportChanged = false;
        for (int index = 0; index < candidate.size(); index++) {
            Pivot supported = supportedPivot(level, candidate.get(index));
            if (supported == null) {
                // index-- revisits the slot that the following pivot now occupies.
                candidate.remove(index--);
                supportChanged = true;
            } else {
                candidate.set(index, supported);
            }
        }

        // Sliding first can clear a segment by moving pivots to their taut spots before any repair
        // is tried.
        slidePivots(level, start, candidate, end);
        int releases = 0;
        // Repair inserts pivots only into blocked segments and leaves candidate untouched when it
        // fails; if removals emptied the list, it discovers afresh.
        if (!isRouteClear(level, start, candidate, end)) {
            if (!repairRoute(level, start, candidate, end)) {
                if (supportChanged) pivots.clear();
                return false;
            }
        }
        // Pivots inserted by repair start with winding 0 and get their sign from their current
        // neighbours here.
        assignMissingWindingSigns(start, candidate, end);
        boolean handoff = false;

        // First release endpoint pivots that lost their support; then, when winding changes are
        // allowed, also release endpoint pivots whose turn has reversed.
        for (; !suppressTopologyChanges && releases < 96; releases++) {
            // terminalOnly true checks only for lost support, and verticalEdgesOnly limits
            // releases to vertical-axis pivots when the move was mostly vertical. The cap of 96 is
            // shared with the next loop through releases.
            ReleaseOutcome outcome = releaseEndpointPivot(level, start, end, candidate, true, !allowWindingChanges);
            if (outcome == ReleaseOutcome.NONE) break;
            if (outcome == ReleaseOutcome.HANDOFF) {
                handoff = true;
                break;
            }
        }
        if (allowWindingChanges && !suppressTopologyChanges) {
            for (; !handoff && releases < 96; releases++) {
                ReleaseOutcome outcome = releaseEndpointPivot(level, start, end, candidate, false, false);
                if (outcome == ReleaseOutcome.NONE) break;
                if (outcome == ReleaseOutcome.HANDOFF) {
                    handoff = true;
                    break;
                }
            }
        }
        // Releases change neighbours, so every pivot is slid once more before the fold check and
        // the final clear test.
        slidePivots(level, start, candidate, end);
        // Cancelling folds are only simplified after real endpoint movement.
        if (endpointsMoved && allowWindingChanges && !suppressTopologyChanges && !handoff) {
            simplifyCancellingFolds(level, start, candidate, end);
        }

        if (!isRouteClear(level, start, candidate, end)) {
            if (supportChanged) pivots.clear();
            return false;
        }
        // Written back in place so the PathState keeps the same list object.
        pivots.clear();
        pivots.addAll(candidate);
        return handoff;
    }

    /**
     * Repair with no earlier contacts to keep new pivots apart from.
     */
    private static boolean repairRoute(class_3218 level, class_243 start, List<Pivot> pivots, class_243 end) {
        return repairRoute(level, start, pivots, end, List.of());
    }

    /**
     * Fills an empty list by full discovery, otherwise inserts pivots into the blocked segments of
     * a copy; existingContacts seed the spacing list so no inserted pivot lands within 0.12 of
     * them. The caller's list changes only when the result is clear, so a false return leaves it
     * as it was.
     */
    private static boolean repairRoute(
            class_3218 level,
            class_243 start,
            List<Pivot> pivots,
            class_243 end,
            List<class_243> existingContacts
    ) {
        List<Pivot> repaired = new ArrayList<>(pivots);
        if (repaired.isEmpty()) {
            repaired.addAll(discoverRoute(level, start, end));
        } else if (!completeRoute(level, start, end, repaired, new ArrayList<>(existingContacts))) {
            return false;
        }
        if (!isRouteClear(level, start, repaired, end)) return false;
        pivots.clear();
        pivots.addAll(repaired);
        return true;
    }

    /**
     * The backward route is solved from end to start and then reversed into start-to-end order. On
     * equal lengths the forward route wins, and if neither is clear the result is empty.
     */
    private static List<Pivot> discoverRoute(class_3218 level, class_243 start, class_243 end) {
        // Route from both ends and keep the shorter clear route.
        List<Pivot> forward = new ArrayList<>();
        boolean forwardClear = completeRoute(level, start, end, forward, new ArrayList<>());
        List<Pivot> backward = new ArrayList<>();
        boolean backwardClear = completeRoute(level, end, start, backward, new ArrayList<>());
        Collections.reverse(backward);

        List<Pivot> route = new ArrayList<>();
        if (forwardClear && (!backwardClear
                || routedLength(start, forward, end) <= routedLength(start, backward, end))) {
            route.addAll(forward);
        } else if (backwardClear) {
            route.addAll(backward);
        }
        // Determine the discovered rope's handedness around each pivot.
        assignMissingWindingSigns(start, route, end);
        return route;
    }

    /**
     * Tries the first pivot, then the last; interior pivots are never released here. start or end
     * stand in as the missing neighbour when only one pivot exists. A change on the first pivot
     * returns at once, and with a single pivot the first attempt's result is final, so that pivot
     * is not tried again after a failed removal.
     */
    private static ReleaseOutcome releaseEndpointPivot(
            class_3218 level,
            class_243 start,
            class_243 end,
            List<Pivot> pivots,
            boolean terminalOnly,
            boolean verticalEdgesOnly
    ) {
        if (pivots.isEmpty()) return ReleaseOutcome.NONE;
        Pivot first = pivots.getFirst();
        class_243 next = pivots.size() == 1 ? end : pivots.get(1).position;
        UnwrapReason firstReason = unwrapReason(level, start, first, next, terminalOnly);
        if ((!verticalEdgesOnly || first.edgeAxis == class_2350.class_2351.field_11052) && firstReason != UnwrapReason.NONE) {
            ReleaseOutcome outcome = removeEndpointPivot(level, start, end, pivots, true, firstReason);
            if (outcome != ReleaseOutcome.NONE || pivots.size() == 1) return outcome;
        }

        Pivot last = pivots.getLast();
        class_243 previous = pivots.size() == 1 ? start : pivots.get(pivots.size() - 2).position;
        UnwrapReason lastReason = unwrapReason(level, previous, last, end, terminalOnly);
        if (!verticalEdgesOnly || last.edgeAxis == class_2350.class_2351.field_11052) {
            if (lastReason != UnwrapReason.NONE) {
                return removeEndpointPivot(level, start, end, pivots, false, lastReason);
            }
        }
        return ReleaseOutcome.NONE;
    }

    /**
     * Every exit either returns a changed, clear route or restores the snapshot, so NONE leaves
     * pivots exactly as they were. A handoff replaces the pivot in place; otherwise the pivot is
     * removed and the gap repaired, which may insert new pivots. Either way at least one position
     * must differ from before, or the change is undone.
     */
    private static ReleaseOutcome removeEndpointPivot(
            class_3218 level,
            class_243 start,
            class_243 end,
            List<Pivot> pivots,
            boolean first,
            UnwrapReason reason
    ) {
        List<Pivot> before = new ArrayList<>(pivots);
        int index = first ? 0 : pivots.size() - 1;
        Pivot released = pivots.get(index);
        class_243 previous = index == 0 ? start : pivots.get(index - 1).position;
        class_243 next = index + 1 == pivots.size() ? end : pivots.get(index + 1).position;

        // Prefer handing the bend off to an edge met while the released pivot collapses toward
        // the straight chord between its neighbours.
        Pivot handoff = findReleaseHandoff(level, previous, released, next, reason);
        if (handoff != null
                && (handoff.position.method_1022(previous) < MIN_PIVOT_SPACING
                || handoff.position.method_1022(next) < MIN_PIVOT_SPACING)) {
            // A handoff too close to either neighbour is not a useful pivot.
            handoff = null;
        }
        if (handoff != null) {
            pivots.set(index, handoff);
            // The handoff's position is passed as an existing contact, so repair does not insert
            // another pivot within 0.12 of it.
            if (!repairRoute(level, start, pivots, end, List.of(handoff.position))) {
                pivots.clear();
                pivots.addAll(before);
                return ReleaseOutcome.NONE;
            }
            assignMissingWindingSigns(start, pivots, end);
            slidePivots(level, start, pivots, end);
            if (isRouteClear(level, start, pivots, end)
                    && !positions(pivots).equals(positions(before))) {
                return ReleaseOutcome.HANDOFF;
            }
            pivots.clear();
            pivots.addAll(before);
            return ReleaseOutcome.NONE;
        }

        if (first) pivots.removeFirst();
        else pivots.removeLast();

        if (!repairRoute(level, start, pivots, end)) {
            pivots.clear();
            pivots.addAll(before);
            return ReleaseOutcome.NONE;
        }
        assignMissingWindingSigns(start, pivots, end);
        slidePivots(level, start, pivots, end);
        if (isRouteClear(level, start, pivots, end)
                && !positions(pivots).equals(positions(before))) {
            return ReleaseOutcome.RELEASED;
        }
        pivots.clear();
        pivots.addAll(before);
        return ReleaseOutcome.NONE;
    }

    /**
     * Moves the released pivot in a straight line toward the nearest point on the chord between
     * its neighbours and returns the first edge either tangent segment strikes on the way.
     * Example: previous (0,0,0), next (4,0,0), pivot (1,0,2): the fraction is (1*4)/16 = 0.25, the
     * target (1,0,0), the collapse length 2 and the sweep ceil(2/0.04) = 50 steps.
     */
    private static Pivot findReleaseHandoff(
            class_3218 level,
            class_243 previous,
            Pivot released,
            class_243 next,
            UnwrapReason reason
    ) {
        class_243 shortcut = next.method_1020(previous);
        double shortcutLengthSqr = shortcut.method_1027();
        class_243 target;
        // A chord whose squared length is under 1.0E-6 has no usable direction, so the pivot
        // collapses toward previous.
        if (shortcutLengthSqr < PROJECTED_DIRECTION_EPSILON) {
            target = previous;
        } else {
            double progress = Math.clamp(
                    released.position.method_1020(previous).method_1026(shortcut) / shortcutLengthSqr,
                    0.0D,
                    1.0D
            );
            target = previous.method_1019(shortcut.method_1021(progress));
        }

        class_243 collapse = target.method_1020(released.position);
        double collapseDistance = collapse.method_1033();
        if (collapseDistance <= SLIDE_DISTANCE_EPSILON) return null;
        // When the support was lost, plain collisions (including the released support) also count.
        boolean turnsOwnVertex = reason == UnwrapReason.SUPPORT_LOST;

        int steps = Math.min(
                MAX_RELEASE_SWEEP_STEPS,
                Math.max(1, (int)Math.ceil(collapseDistance / MAX_RELEASE_SWEEP_STEP))
        );
        for (int step = 0; step < steps; step++) {
            // Samples sit at step midpoints, (k + 0.5) / steps, so neither the released position
            // itself nor the exact target is tested.
            double progress = (step + 0.5D) / steps;
            class_243 moving = released.position.method_1019(collapse.method_1021(progress));
            // Check both tangent sections at each sweep position and stop at the earliest handoff.
            Pivot handoff = sweptHandoff(level, previous, moving, released, turnsOwnVertex);
            if (handoff != null) return handoff;
            handoff = sweptHandoff(level, moving, next, released, turnsOwnVertex);
            if (handoff != null) return handoff;
        }
        return null;
    }

    /**
     * Gives the found pivot a winding sign from the transient segments it bends, since findPivot
     * returns sign 0.
     */
    private static Pivot sweptHandoff(class_3218 level, class_243 transientStart, class_243 transientEnd, Pivot released, boolean turnsOwnVertex) {
        // The released support column does not block the tangent being swept around it.
        class_3965 collision = firstCollision(level, transientStart, transientEnd, released);
        if (collision == null && turnsOwnVertex) {
            collision = firstCollision(level, transientStart, transientEnd);
        }
        if (collision == null) return null;
        // The released pivot is both ignored as support and excluded as a seam, so the bend cannot
        // land back on its own edge line.
        Pivot pivot = findPivot(level, transientStart, transientEnd, collision, List.of(), released, released);
        if (pivot == null) return null;
        int windingSign = windingSign(transientStart, pivot.position, transientEnd, pivot.edgeAxis);
        return new Pivot(pivot.block, pivot.position, pivot.edgeAxis, pivot.edgeMinimum, pivot.edgeMaximum, pivot.seamCompatible, windingSign);
    }

    private static UnwrapReason unwrapReason(class_3218 level, class_243 previous, Pivot pivot, class_243 next, boolean terminalOnly) {
        // A pivot remains necessary while its direct connection is still obstructed.
        if (!isLineClear(level, previous, next)) return UnwrapReason.NONE;
        // Where the taut chain would cross this edge line; supports extends the pivot's own span
        // through neighbouring blocks toward it and is never empty, because the pivot's own edge
        // comes first.
        double equilibrium = equilibriumCoordinate(previous, pivot, next);
        List<SupportedEdge> supports = reachableEdges(level, pivot, equilibrium);
        // An equilibrium outside all reachable block edges means the pivot no longer has support.
        if (equilibrium < supports.getFirst().minimum - EDGE_MATCH_EPSILON
                || equilibrium > supports.getLast().maximum + EDGE_MATCH_EPSILON) {
            return UnwrapReason.SUPPORT_LOST;
        }

        // A vertical seam pivot is also released once a neighbour can pass over or under its column.
        if (hasVerticalEscapePastPivot(level, previous, pivot, next)) return UnwrapReason.SUPPORT_LOST;

        if (terminalOnly) return UnwrapReason.NONE;

        // Neighbour directions seen end-on along the edge; the turn below is the cross product's
        // component along the edge divided by both lengths, so it lies between -1 and 1.
        class_243 incoming = projectPerpendicular(previous.method_1020(pivot.position), pivot.edgeAxis);
        class_243 outgoing = projectPerpendicular(next.method_1020(pivot.position), pivot.edgeAxis);
        double incomingLengthSqr = incoming.method_1027();
        double outgoingLengthSqr = outgoing.method_1027();
        if (incomingLengthSqr < PROJECTED_DIRECTION_EPSILON || outgoingLengthSqr < PROJECTED_DIRECTION_EPSILON) {
            // A neighbour lying on the edge line leaves no direction to judge, which counts as
            // reversed.
            return UnwrapReason.TURN_REVERSED;
        }
        double divisor = Math.sqrt(incomingLengthSqr * outgoingLengthSqr);
        // Positive is left about the edge, negative is right. A left-folded pivot must not
        // continue right.
        double turn = axisComponent(incoming.method_1036(outgoing), pivot.edgeAxis) / divisor;
        return (pivot.windingSign != 0 && pivot.windingSign * turn < -UNWRAP_TURN_HYSTERESIS)
                ? UnwrapReason.TURN_REVERSED
                : UnwrapReason.NONE;
    }

    /**
     * Only seam-compatible vertical pivots qualify; the support column is tested upward and
     * downward against each neighbour's height.
     */
    private static boolean hasVerticalEscapePastPivot(class_3218 level, class_243 previous, Pivot pivot, class_243 next) {
        if (!pivot.seamCompatible || pivot.edgeAxis != class_2350.class_2351.field_11052) return false;
        return clearsVerticalSupport(level, pivot.block, previous.field_1351, 1)
                || clearsVerticalSupport(level, pivot.block, previous.field_1351, -1)
                || clearsVerticalSupport(level, pivot.block, next.field_1351, 1)
                || clearsVerticalSupport(level, pivot.block, next.field_1351, -1);
    }

    /**
     * Slides pivots one at a time from start to end; each uses the already updated position of the
     * pivot before it and the old position of the one after. A slide that would pass through a
     * collision box, block an adjacent segment or reverse a neighbour's winding is skipped,
     * leaving that pivot where it was.
     */
    private static void slidePivots(class_3218 level, class_243 start, List<Pivot> pivots, class_243 end) {
        for (int index = 0; index < pivots.size(); index++) {
            Pivot pivot = pivots.get(index);
            class_243 previous = index == 0 ? start : pivots.get(index - 1).position;
            class_243 next = index == pivots.size() - 1 ? end : pivots.get(index + 1).position;
            Pivot slid = slidePivot(level, previous, pivot, next);
            // Only accept a slide whose path and both adjacent segments are clear.
            if (slid.position.method_1025(pivot.position) <= 1.0E-8D
                    || !isSlidePathClear(level, pivot.position, slid.position)
                    || !isLineClear(level, previous, slid.position)
                    || !isLineClear(level, slid.position, next)) {
                continue;
            }
            if (preservesAdjacentWindings(start, pivots, end, index, slid)) {
                pivots.set(index, slid);
            }
        }
    }

    /**
     * Replaces one fold at a time and rescans from the start, as the slide after a replacement can
     * move every later pair. Each success swaps two pivots for at most one, so the loop ends.
     */
    private static void simplifyCancellingFolds(class_3218 level, class_243 start, List<Pivot> pivots, class_243 end) {
        for (boolean simplified = true; simplified; ) {
            simplified = false;
            for (int index = 0; index + 1 < pivots.size(); index++) {
                if (simplifyCancellingFold(level, start, pivots, end, index)) {
                    // Repin the surviving pivots after the fold was replaced.
                    slidePivots(level, start, pivots, end);
                    simplified = true;
                    break;
                }
            }
        }
    }

    /**
     * Tests pivots index and index + 1 as a zig-zag that a direct route between their outer
     * neighbours could replace. That route comes from discoverRoute, must hold at most one
     * seam-compatible pivot on full blocks joined to a fold pivot's block, must be clear and more
     * than 0.0001 shorter, and must not reverse the windings of the pivots just outside the fold.
     */
    private static boolean simplifyCancellingFold(class_3218 level, class_243 start, List<Pivot> pivots, class_243 end, int index) {
        Pivot first = pivots.get(index);
        Pivot second = pivots.get(index + 1);
        boolean sameAxis = first.edgeAxis == second.edgeAxis;
        boolean firstIsVertical = first.edgeAxis == class_2350.class_2351.field_11052;
        boolean secondIsVertical = second.edgeAxis == class_2350.class_2351.field_11052;
        // Only same-axis vertical folds or vertical/horizontal pairs on connected full blocks qualify.
        if (!first.seamCompatible || !second.seamCompatible
                || (sameAxis && !firstIsVertical)
                || (!sameAxis && firstIsVertical == secondIsVertical)
                || !hasCancellingFoldWinding(first, second)
                || !hasStraightFullBlockConnection(level, first.block, second.block)
                || (sameAxis && !hasVerticalEscapePastFold(level, start, pivots, end, index))) {
            return false;
        }
        // For a mixed pair, the horizontal pivot must lie above its block's top face.
        if (!sameAxis) {
            Pivot horizontal = firstIsVertical ? second : first;
            // Example: with the block at y = 64 the horizontal pivot needs y >= 65.079, the top
            // face plus clearance less the tolerance.
            if (horizontal.position.field_1351 < horizontal.block.method_10264() + 1.0D + PIVOT_CLEARANCE
                    - EDGE_MATCH_EPSILON) {
                return false;
            }
        }
        class_243 previous = index == 0 ? start : pivots.get(index - 1).position;
        class_243 next = index + 2 == pivots.size() ? end : pivots.get(index + 2).position;
        List<Pivot> replacement = discoverRoute(level, previous, next);
        if (replacement.size() > 1 || (!replacement.isEmpty() && !replacement.getFirst().seamCompatible)) {
            return false;
        }
        slidePivots(level, previous, replacement, next);
        if (!replacement.isEmpty()) {
            // The replacement pivot must sit on full blocks connected to one of the folded pivots.
            Pivot contact = replacement.getFirst();
            if (!hasStraightFullBlockConnection(level, first.block, contact.block)
                    && !hasStraightFullBlockConnection(level, second.block, contact.block)) {
                return false;
            }
        }
        if (!isRouteClear(level, previous, replacement, next)
                || routedLength(previous, replacement, next) >= routedLength(previous, List.of(first, second), next) - SLIDE_DISTANCE_EPSILON
                || !preservesFoldBoundaryWindings(start, pivots, end, index, replacement)) {
            return false;
        }
        // Removes both fold pivots, then inserts zero or one replacement at the same index.
        pivots.subList(index, index + 2).clear();
        pivots.addAll(index, replacement);
        return true;
    }

    /**
     * Checks the pivots just outside the fold against the neighbours they will have after the
     * replacement; an empty replacement joins them to each other directly.
     */
    private static boolean preservesFoldBoundaryWindings(class_243 start, List<Pivot> pivots, class_243 end, int index, List<Pivot> replacement) {
        if (index > 0) {
            Pivot before = pivots.get(index - 1);
            class_243 previous = index == 1 ? start : pivots.get(index - 2).position;
            class_243 next = !replacement.isEmpty() ? replacement.getFirst().position
                    : index + 2 == pivots.size() ? end : pivots.get(index + 2).position;
            if (!preservesWinding(before, previous, next)) return false;
        }
        if (index + 2 < pivots.size()) {
            Pivot after = pivots.get(index + 2);
            class_243 previous = !replacement.isEmpty() ? replacement.getLast().position
                    : index == 0 ? start : pivots.get(index - 1).position;
            class_243 next = index + 3 == pivots.size() ? end : pivots.get(index + 3).position;
            if (!preservesWinding(after, previous, next)) return false;
        }
        return true;
    }

    /**
     * The fold qualifies when the start side or the end side of the route consists of vertical
     * seams stacked in the other fold pivot's column, with that side's endpoint above or below the
     * column.
     */
    private static boolean hasVerticalEscapePastFold(class_3218 level, class_243 start, List<Pivot> pivots, class_243 end, int index) {
        Pivot first = pivots.get(index);
        Pivot second = pivots.get(index + 1);
        if (routeSideCanEscape(level, pivots, index, 0, -1, second.block, start.field_1351)) return true;
        return routeSideCanEscape(level, pivots, index + 1, pivots.size() - 1, 1, first.block, end.field_1351);
    }

    /**
     * Walks from foldIndex toward endpointIndex by step (-1 toward start, +1 toward end),
     * requiring each pivot to share otherFoldSupport's x and z and to be joined to the previous
     * support by an unbroken run of full blocks; the first link is checked from otherFoldSupport
     * itself.
     */
    private static boolean routeSideCanEscape(
            class_3218 level,
            List<Pivot> pivots,
            int foldIndex,
            int endpointIndex,
            int step,
            class_2338 otherFoldSupport,
            double endpointY
    ) {
        // The endpoint must clear the opposite fold's column above or below.
        if (!clearsVerticalSupport(level, otherFoldSupport, endpointY, 1)
                && !clearsVerticalSupport(level, otherFoldSupport, endpointY, -1)) {
            return false;
        }
        class_2338 previous = otherFoldSupport;
        for (int index = foldIndex; ; index += step) {
            Pivot pivot = pivots.get(index);
            // Every pivot up to the endpoint must be a vertical seam in the same full-block column.
            if (!pivot.seamCompatible
                    || pivot.edgeAxis != class_2350.class_2351.field_11052
                    || pivot.block.method_10263() != otherFoldSupport.method_10263()
                    || pivot.block.method_10260() != otherFoldSupport.method_10260()
                    || !hasStraightFullBlockConnection(level, previous, pivot.block)) {
                return false;
            }
            if (index == endpointIndex) return true;
            previous = pivot.block;
        }
    }

    /**
     * Walks from support upward (direction 1) or downward (-1) through full cubes until the first
     * empty collision shape; the endpoint then has to lie 0.08 beyond that column's end. Example:
     * full blocks at y = 64 and 65 with an empty shape at 66 put the upward boundary at 66, so an
     * endpoint at 66.1 passes and one at 66.05 does not. A partial block, a failed level check on
     * the position, or 11 solid blocks give false.
     */
    private static boolean clearsVerticalSupport(class_3218 level, class_2338 support, double endpointY, int direction) {
        class_2338 pos = support;
        for (int step = 0; step < EDGE_SEARCH_BLOCKS; step++) {
            if (!level.method_8477(pos)) return false;
            class_265 shape = level.method_8320(pos).method_26194(level, pos, class_3726.method_16194());
            if (shape.method_1110()) {
                // Upward the column ends at the empty block's bottom face, downward at its top
                // face.
                double boundary = direction > 0 ? pos.method_10264() : pos.method_10264() + 1.0D;
                return direction > 0
                        ? endpointY >= boundary + PIVOT_CLEARANCE
                        : endpointY <= boundary - PIVOT_CLEARANCE;
            }
            // Only a continuous column of full blocks counts as vertical support.
            if (shape.method_1090().stream().noneMatch(ChainPathManager::isFullBlockBox)) return false;
            pos = pos.method_10069(0, direction, 0);
        }
        return false;
    }

    /**
     * Example: two vertical pivots with winding +1 each, the second one block higher:
     * firstDirection is 1 and secondDirection -1, so the turns are +1 and -1 and the pair cancels.
     * For mixed axes the turns must instead be equal.
     */
    private static boolean hasCancellingFoldWinding(Pivot first, Pivot second) {
        class_243 between = second.position.method_1020(first.position);
        double firstDirection = axisCoordinate(between, first.edgeAxis);
        double secondDirection = -axisCoordinate(between, second.edgeAxis);
        // A true zig-zag turns the connection through opposite handedness for both edges.
        // Same-handed bends and same-direction line extrapolations are rejected here.
        if (first.windingSign == 0 || second.windingSign == 0
                || Math.abs(firstDirection) <= EDGE_MATCH_EPSILON
                || Math.abs(secondDirection) <= EDGE_MATCH_EPSILON) {
            return false;
        }
        int firstTurn = first.windingSign * (firstDirection < 0.0D ? -1 : 1);
        int secondTurn = second.windingSign * (secondDirection < 0.0D ? -1 : 1);
        return first.edgeAxis == second.edgeAxis
                ? firstTurn == -secondTurn
                : firstTurn == secondTurn;
    }

    /**
     * Passes only when the blocks differ along at most one axis by at most 11 and every block from
     * first to second inclusive has a full-cube box. Example: (0,64,0) to (0,66,0) checks y = 64,
     * 65 and 66; identical blocks check just that block.
     */
    private static boolean hasStraightFullBlockConnection(class_3218 level, class_2338 first, class_2338 second) {
        int xDistance = Math.abs(first.method_10263() - second.method_10263());
        int yDistance = Math.abs(first.method_10264() - second.method_10264());
        int zDistance = Math.abs(first.method_10260() - second.method_10260());
        int changedAxes = (xDistance > 0 ? 1 : 0) + (yDistance > 0 ? 1 : 0) + (zDistance > 0 ? 1 : 0);
        if (changedAxes > 1) return false;
        class_2350.class_2351 axis = xDistance > 0 ? class_2350.class_2351.field_11048
                : yDistance > 0 ? class_2350.class_2351.field_11052 : class_2350.class_2351.field_11051;
        int distance = Math.max(xDistance, Math.max(yDistance, zDistance));
        if (distance > EDGE_SEARCH_BLOCKS) return false;
        int direction = axisCoordinate(class_243.method_24953(second), axis)
                < axisCoordinate(class_243.method_24953(first), axis) ? -1 : 1;
        class_2338 block = first;
        for (int step = 0; step <= distance; step++) {
            if (!hasFullBlockCollision(level, block)) return false;
            block = offset(block, axis, direction);
        }
        return true;
    }

    /**
     * Checks only the pivots on either side of the moved one, each against its own neighbours with
     * the moved position substituted.
     */
    private static boolean preservesAdjacentWindings(class_243 start, List<Pivot> pivots, class_243 end, int movedIndex, Pivot moved) {
        if (movedIndex > 0) {
            Pivot previousPivot = pivots.get(movedIndex - 1);
            class_243 previous = movedIndex == 1 ? start : pivots.get(movedIndex - 2).position;
            if (!preservesWinding(previousPivot, previous, moved.position)) return false;
        }
        if (movedIndex + 1 < pivots.size()) {
            Pivot nextPivot = pivots.get(movedIndex + 1);
            class_243 next = movedIndex + 2 == pivots.size() ? end : pivots.get(movedIndex + 2).position;
            if (!preservesWinding(nextPivot, moved.position, next)) return false;
        }
        return true;
    }

    /**
     * A pivot with no winding yet accepts any neighbours, while a neighbour lying on the edge line
     * rejects the move; up to 0.02 of reverse turn is tolerated, matching unwrapReason's
     * threshold.
     */
    private static boolean preservesWinding(Pivot pivot, class_243 previous, class_243 next) {
        if (pivot.windingSign == 0) return true;
        class_243 incoming = projectPerpendicular(previous.method_1020(pivot.position), pivot.edgeAxis);
        class_243 outgoing = projectPerpendicular(next.method_1020(pivot.position), pivot.edgeAxis);
        double incomingLengthSqr = incoming.method_1027();
        double outgoingLengthSqr = outgoing.method_1027();
        if (incomingLengthSqr < PROJECTED_DIRECTION_EPSILON || outgoingLengthSqr < PROJECTED_DIRECTION_EPSILON) {
            return false;
        }
        double divisor = Math.sqrt(incomingLengthSqr * outgoingLengthSqr);
        double turn = axisComponent(incoming.method_1036(outgoing), pivot.edgeAxis) / divisor;
        return pivot.windingSign * turn >= -UNWRAP_TURN_HYSTERESIS;
    }

    /**
     * Moves the pivot along its edge to the equilibrium coordinate, clamped to the reachable
     * continuous span, and adopts the block and span of the edge under the new coordinate. The
     * winding sign is carried over; if no edge covers the coordinate, the pivot is returned
     * unchanged.
     */
    private static Pivot slidePivot(class_3218 level, class_243 previous, Pivot pivot, class_243 next) {
        double target = equilibriumCoordinate(previous, pivot, next);
        List<SupportedEdge> edges = reachableEdges(level, pivot, target);
        double minimum = edges.getFirst().minimum;
        double maximum = edges.getLast().maximum;
        target = Math.clamp(target, minimum, maximum);
        SupportedEdge support = supportingEdgeAt(edges, pivot, target);
        if (support == null) return pivot;
        return new Pivot(
                support.block,
                withAxisCoordinate(pivot.position, pivot.edgeAxis, target),
                pivot.edgeAxis,
                support.minimum,
                support.maximum,
                support.seamCompatible,
                pivot.windingSign
        );
    }

    /**
     * Example: on a vertical edge, previous is 3 away horizontally at y = 60 and next is 1 away at
     * y = 64, so the result is (1*60 + 3*64) / 4 = 63, three quarters of the way up. With both
     * neighbours on the edge line the current coordinate is kept.
     */
    private static double equilibriumCoordinate(class_243 previous, Pivot pivot, class_243 next) {
        double previousDistance = projectPerpendicular(previous.method_1020(pivot.position), pivot.edgeAxis).method_1033();
        double nextDistance = projectPerpendicular(next.method_1020(pivot.position), pivot.edgeAxis).method_1033();
        double totalDistance = previousDistance + nextDistance;
        if (totalDistance < PROJECTED_DIRECTION_EPSILON) return axisCoordinate(pivot.position, pivot.edgeAxis);
        // The point where the straight line between the unfolded neighbours crosses the edge.
        double previousCoordinate = axisCoordinate(previous, pivot.edgeAxis);
        double nextCoordinate = axisCoordinate(next, pivot.edgeAxis);
        return (nextDistance * previousCoordinate + previousDistance * nextCoordinate) / totalDistance;
    }

    /**
     * Returns edge stretches ordered by increasing coordinate along the pivot's axis, starting
     * from the pivot's own span. When the target lies beyond one end, it steps block by block in
     * that direction, adding each continuing stretch, until the span covers the target, no
     * continuation is found, or 11 blocks have been tried.
     */
    private static List<SupportedEdge> reachableEdges(class_3218 level, Pivot pivot, double target) {
        List<SupportedEdge> edges = new ArrayList<>();
        edges.add(new SupportedEdge(pivot.block, pivot.edgeMinimum, pivot.edgeMaximum, pivot.seamCompatible));
        int direction;
        double boundary;
        if (target < pivot.edgeMinimum - EDGE_MATCH_EPSILON) {
            direction = -1;
            boundary = pivot.edgeMinimum;
        } else if (target > pivot.edgeMaximum + EDGE_MATCH_EPSILON) {
            direction = 1;
            boundary = pivot.edgeMaximum;
        } else {
            return edges;
        }

        class_2338 block = pivot.block;
        for (int step = 0; step < EDGE_SEARCH_BLOCKS; step++) {
            if (direction < 0 ? target >= boundary - EDGE_MATCH_EPSILON : target <= boundary + EDGE_MATCH_EPSILON) {
                break;
            }
            block = offset(block, pivot.edgeAxis, direction);
            SupportedEdge continuation = findContinuation(level, block, pivot, boundary, direction);
            if (continuation == null) break;
            if (direction < 0) {
                edges.addFirst(continuation);
                boundary = continuation.minimum;
            } else {
                edges.add(continuation);
                boundary = continuation.maximum;
            }
        }
        return edges;
    }

    /**
     * Looks in one neighbouring block for an exposed edge on the pivot's axis and edge line that
     * overlaps boundary and extends past it in the search direction; a stretch merely touching
     * boundary does not count. Among several, it keeps the one reaching furthest.
     */
    private static SupportedEdge findContinuation(class_3218 level, class_2338 block, Pivot pivot, double boundary, int direction) {
        if (!level.method_8477(block)) return null;
        class_265 shape = level.method_8320(block).method_26194(level, block, class_3726.method_16194());
        SupportedEdge best = null;
        for (class_238 localBox : shape.method_1090()) {
            class_238 box = localBox.method_996(block);
            boolean seamCompatible = isFullBlockBox(localBox);
            for (EdgeCandidate candidate : edgeCandidates(box, pivot.position, seamCompatible)) {
                if (candidate.edgeAxis != pivot.edgeAxis
                        || !isExposedEdge(level, block, candidate)
                        || perpendicularDistanceToSqr(candidate.position, pivot.position, pivot.edgeAxis) > PROJECTED_DIRECTION_EPSILON) {
                    continue;
                }
                // Require real continuity, not merely a shared endpoint.
                boolean connects = direction < 0
                        ? candidate.maximum >= boundary - EDGE_MATCH_EPSILON
                                && candidate.minimum < boundary - EDGE_MATCH_EPSILON
                        : candidate.minimum <= boundary + EDGE_MATCH_EPSILON
                                && candidate.maximum > boundary + EDGE_MATCH_EPSILON;
                if (!connects) continue;
                if (best == null || (direction < 0 && candidate.minimum < best.minimum)
                        || (direction > 0 && candidate.maximum > best.maximum)) {
                    best = new SupportedEdge(block.method_10062(), candidate.minimum, candidate.maximum, candidate.seamCompatible);
                }
            }
        }
        return best;
    }

    /**
     * An edge holding the coordinate strictly inside wins at once. At a shared end, within 0.001,
     * the pivot's current block is preferred, then the first such edge in list order; null means
     * no edge covers the coordinate.
     */
    private static SupportedEdge supportingEdgeAt(List<SupportedEdge> edges, Pivot pivot, double coordinate) {
        SupportedEdge fallback = null;
        for (SupportedEdge edge : edges) {
            if (coordinate < edge.minimum - EDGE_MATCH_EPSILON || coordinate > edge.maximum + EDGE_MATCH_EPSILON) {
                continue;
            }
            if (coordinate > edge.minimum + EDGE_MATCH_EPSILON && coordinate < edge.maximum - EDGE_MATCH_EPSILON) {
                return edge;
            }
            if (edge.block.equals(pivot.block)) {
                fallback = edge;
            } else if (fallback == null) {
                fallback = edge;
            }
        }
        return fallback;
    }

    /**
     * Moves a block position by amount along one axis.
     */
    private static class_2338 offset(class_2338 pos, class_2350.class_2351 axis, int amount) {
        return switch (axis) {
            case field_11048 -> pos.method_10069(amount, 0, 0);
            case field_11052 -> pos.method_10069(0, amount, 0);
            case field_11051 -> pos.method_10069(0, 0, amount);
        };
    }

    /**
     * Each pass inserts one pivot into the first blocked segment, then rescans from the start.
     * insertedThisSolve grows with every insertion and keeps later pivots apart. Returns false
     * when an obstruction yields no pivot; at ChainPayload.MAX_PIVOTS pivots, the result is whether
     * the route is clear.
     */
    private static boolean completeRoute(
            class_3218 level,
            class_243 start,
            class_243 end,
            List<Pivot> pivots,
            List<class_243> insertedThisSolve
    ) {
        while (pivots.size() < ChainPayload.MAX_PIVOTS) {
            boolean inserted = false;
            for (int segment = 0; segment <= pivots.size(); segment++) {
                class_243 segmentStart = segment == 0 ? start : pivots.get(segment - 1).position;
                class_243 segmentEnd = segment == pivots.size() ? end : pivots.get(segment).position;

                class_3965 obstruction = firstCollision(level, segmentStart, segmentEnd);
                if (obstruction == null) continue;

                Pivot pivot = findPivot(level, segmentStart, segmentEnd, obstruction, insertedThisSolve);
                if (pivot == null) return false;

                // The pivot goes in at index segment, between the two ends of the blocked segment,
                // and the scan restarts from the first segment.
                pivots.add(segment, pivot);
                insertedThisSolve.add(pivot.position);
                inserted = true;
                break;
            }
            if (!inserted) return true;
        }
        return isRouteClear(level, start, pivots, end);
    }

    /**
     * Only pivots still at 0 are signed; a pivot in line with its neighbours stays at 0, and the
     * winding checks then accept any neighbours for it.
     */
    private static void assignMissingWindingSigns(class_243 start, List<Pivot> pivots, class_243 end) {
        for (int index = 0; index < pivots.size(); index++) {
            Pivot pivot = pivots.get(index);
            if (pivot.windingSign != 0) continue;
            class_243 previous = index == 0 ? start : pivots.get(index - 1).position;
            class_243 next = index == pivots.size() - 1 ? end : pivots.get(index + 1).position;
            int windingSign = windingSign(previous, pivot.position, next, pivot.edgeAxis);
            if (windingSign != 0) {
                pivots.set(index, new Pivot(
                        pivot.block,
                        pivot.position,
                        pivot.edgeAxis,
                        pivot.edgeMinimum,
                        pivot.edgeMaximum,
                        pivot.seamCompatible,
                        windingSign
                ));
            }
        }
    }

    /**
     * Sign of the cross product of the end-on neighbour directions, taken along the edge axis.
     * Example: on a vertical edge, incoming (1,0,0) and outgoing (0,0,1) give 0*0 - 1*1 = -1, so
     * the sign is -1. A raw component under 1.0E-6 gives 0.
     */
    private static int windingSign(class_243 previous, class_243 pivot, class_243 next, class_2350.class_2351 edgeAxis) {
        class_243 incoming = projectPerpendicular(previous.method_1020(pivot), edgeAxis);
        class_243 outgoing = projectPerpendicular(next.method_1020(pivot), edgeAxis);
        double turn = axisComponent(incoming.method_1036(outgoing), edgeAxis);
        if (Math.abs(turn) < PROJECTED_DIRECTION_EPSILON) return 0;
        return turn > 0.0D ? 1 : -1;
    }

    /**
     * Zeroes the component along the edge axis, leaving the part of a vector seen end-on along the
     * edge.
     */
    private static class_243 projectPerpendicular(class_243 vector, class_2350.class_2351 edgeAxis) {
        return switch (edgeAxis) {
            case field_11048 -> new class_243(0.0D, vector.field_1351, vector.field_1350);
            case field_11052 -> new class_243(vector.field_1352, 0.0D, vector.field_1350);
            case field_11051 -> new class_243(vector.field_1352, vector.field_1351, 0.0D);
        };
    }

    private static double axisComponent(class_243 vector, class_2350.class_2351 axis) {
        return switch (axis) {
            case field_11048 -> vector.field_1352;
            case field_11052 -> vector.field_1351;
            case field_11051 -> vector.field_1350;
        };
    }

    private static double axisCoordinate(class_243 position, class_2350.class_2351 axis) {
        return axisComponent(position, axis);
    }

    /**
     * Copy of position with one coordinate replaced.
     */
    private static class_243 withAxisCoordinate(class_243 position, class_2350.class_2351 axis, double coordinate) {
        return switch (axis) {
            case field_11048 -> new class_243(coordinate, position.field_1351, position.field_1350);
            case field_11052 -> new class_243(position.field_1352, coordinate, position.field_1350);
            case field_11051 -> new class_243(position.field_1352, position.field_1351, coordinate);
        };
    }

    /**
     * Squared distance ignoring the edge-axis component, so two points on the same edge line give
     * 0.
     */
    private static double perpendicularDistanceToSqr(class_243 first, class_243 second, class_2350.class_2351 edgeAxis) {
        return projectPerpendicular(first.method_1020(second), edgeAxis).method_1027();
    }

    /**
     * True when start, each pivot in order, and end are joined by unobstructed segments; with no
     * pivots only start to end is tested.
     */
    private static boolean isRouteClear(class_3218 level, class_243 start, List<Pivot> pivots, class_243 end) {
        class_243 previous = start;
        for (Pivot pivot : pivots) {
            if (!isLineClear(level, previous, pivot.position)) return false;
            previous = pivot.position;
        }
        return isLineClear(level, previous, end);
    }

    /**
     * Sum of straight segment lengths through the pivots.
     */
    private static double routedLength(class_243 start, List<Pivot> pivots, class_243 end) {
        double length = 0.0D;
        class_243 previous = start;
        for (Pivot pivot : pivots) {
            length += previous.method_1022(pivot.position);
            previous = pivot.position;
        }
        return length + previous.method_1022(end);
    }

    /**
     * Pivot search with no support ignored and no seam excluded.
     */
    private static Pivot findPivot(
            class_3218 level,
            class_243 start,
            class_243 end,
            class_3965 obstruction,
            List<class_243> insertedThisSolve
    ) {
        return findPivot(level, start, end, obstruction, insertedThisSolve, null, null);
    }

    /**
     * Picks an edge of the struck block first; only when none qualifies does it search
     * neighbouring blocks across the struck face. The new pivot has winding 0, which
     * assignMissingWindingSigns or sweptHandoff fills in.
     */
    private static Pivot findPivot(
            class_3218 level,
            class_243 start,
            class_243 end,
            class_3965 obstruction,
            List<class_243> insertedThisSolve,
            Pivot ignoredSupport,
            Pivot excludedSeam
    ) {
        class_2338 block = obstruction.method_17777();
        class_243 hit = obstruction.method_17784();
        ScoredEdge best = bestEdge(level, start, end, block, hit, insertedThisSolve, ignoredSupport, excludedSeam);
        if (best == null) {
            best = bestSurfaceEdge(level, start, end, block, hit, obstruction.method_17780(), insertedThisSolve, ignoredSupport, excludedSeam);
        }
        return best == null
                ? null
                : new Pivot(best.block, best.edge.position, best.edge.edgeAxis, best.edge.minimum, best.edge.maximum, best.edge.seamCompatible, 0);
    }

    /**
     * Walks up to 11 blocks in each of the four directions lying in the plane of the struck face,
     * stopping at an empty shape or a failed level check on the position, and takes the first
     * block in each direction that offers an edge; the best of up to four results is returned. The
     * struck block itself is not examined again here.
     */
    private static ScoredEdge bestSurfaceEdge(
            class_3218 level,
            class_243 start,
            class_243 end,
            class_2338 obstructed,
            class_243 hit,
            class_2350 face,
            List<class_243> insertedThisSolve,
            Pivot ignoredSupport,
            Pivot excludedSeam
    ) {
        ScoredEdge best = null;
        for (class_2350 direction : class_2350.values()) {
            // Search along the plane of the hit face for the nearest block offering a usable edge.
            if (direction.method_10166() == face.method_10166()) continue;
            class_2338 block = obstructed;
            for (int step = 0; step < EDGE_SEARCH_BLOCKS; step++) {
                block = block.method_10093(direction);
                if (!level.method_8477(block)) break;
                class_265 shape = level.method_8320(block).method_26194(level, block, class_3726.method_16194());
                if (shape.method_1110()) break;
                ScoredEdge candidate = bestEdge(level, start, end, block, hit, insertedThisSolve, ignoredSupport, excludedSeam);
                if (candidate != null) {
                    best = closerEdge(best, candidate);
                    break;
                }
            }
        }
        return best;
    }

    /**
     * Scores all twelve edges of every box in the block's collision shape. An edge must be
     * exposed, off the excluded seam, at least 0.12 from both segment ends and from pivots
     * inserted in this solve, reachable from start without collision, and leave at least 0.05 of
     * clear chain toward end.
     */
    private static ScoredEdge bestEdge(
            class_3218 level,
            class_243 start,
            class_243 end,
            class_2338 block,
            class_243 hit,
            List<class_243> insertedThisSolve,
            Pivot ignoredSupport,
            Pivot excludedSeam
    ) {
        class_265 shape = level.method_8320(block).method_26194(level, block, class_3726.method_16194());
        if (shape.method_1110()) return null;

        ScoredEdge best = null;
        for (class_238 localBox : shape.method_1090()) {
            class_238 box = localBox.method_996(block);
            boolean seamCompatible = isFullBlockBox(localBox);
            for (EdgeCandidate edgeCandidate : edgeCandidates(box, hit, seamCompatible)) {
                class_243 candidate = edgeCandidate.position;
                if (!isExposedEdge(level, block, edgeCandidate)) continue;
                // The seam being released cannot take over its own bend.
                if (isSameSeam(excludedSeam, edgeCandidate)) continue;
                if (candidate.method_1022(start) < MIN_PIVOT_SPACING) continue;
                if (candidate.method_1022(end) < MIN_PIVOT_SPACING) continue;
                if (insertedThisSolve.stream().anyMatch(inserted -> inserted.method_1022(candidate) < MIN_PIVOT_SPACING)) continue;
                if (firstCollision(level, start, candidate, ignoredSupport) != null) continue;

                class_3965 onward = firstCollision(level, candidate, end, ignoredSupport);
                double clearDistance = onward == null ? candidate.method_1022(end) : candidate.method_1022(onward.method_17784());
                if (clearDistance < MIN_FORWARD_CLEARANCE) continue;

                boolean reachesEnd = onward == null;
                // An edge with a clear line to the end is scored by the full detour, start to edge
                // to end; otherwise only start to edge is measured.
                double score = reachesEnd ? start.method_1022(candidate) + candidate.method_1022(end) : start.method_1022(candidate);
                best = closerEdge(best, new ScoredEdge(block.method_10062(), edgeCandidate, score, reachesEnd));
            }
        }
        return best;
    }

    /**
     * A candidate reaching the end beats one that does not; otherwise the lower score wins and
     * ties keep the earlier one.
     */
    private static ScoredEdge closerEdge(ScoredEdge best, ScoredEdge candidate) {
        if (best == null) return candidate;
        if (candidate.reachesEnd != best.reachesEnd) return candidate.reachesEnd ? candidate : best;
        return candidate.score < best.score ? candidate : best;
    }

    /**
     * True when the candidate lies on the released pivot's edge line: same axis and squared
     * perpendicular distance within 1.0E-6.
     */
    private static boolean isSameSeam(Pivot released, EdgeCandidate candidate) {
        return released != null && candidate.edgeAxis == released.edgeAxis
                && perpendicularDistanceToSqr(candidate.position, released.position, released.edgeAxis) <= PROJECTED_DIRECTION_EPSILON;
    }

    /**
     * Produces the twelve edges of a box, four per axis. Each position is the corner pushed 0.08
     * outward on both perpendicular coordinates, with the coordinate along the edge taken from hit
     * and clamped to the box. Example: for a full block at (0,64,0), the vertical edge at x = 1, z
     * = 0 gives (1.08, hit y clamped to 64..65, -0.08).
     */
    private static List<EdgeCandidate> edgeCandidates(class_238 box, class_243 hit, boolean seamCompatible) {
        List<EdgeCandidate> candidates = new ArrayList<>(12);
        double[] xs = {box.field_1323, box.field_1320};
        double[] ys = {box.field_1322, box.field_1325};
        double[] zs = {box.field_1321, box.field_1324};

        // Candidate positions sit outside the box by the pivot clearance, at the hit's
        // coordinate along the edge.
        double edgeY = Math.clamp(hit.field_1351, box.field_1322, box.field_1325);
        for (double x : xs) {
            for (double z : zs) {
                candidates.add(new EdgeCandidate(new class_243(
                        x + outsideOffset(x, box.field_1323, box.field_1320),
                        edgeY,
                        z + outsideOffset(z, box.field_1321, box.field_1324)
                ), class_2350.class_2351.field_11052, box.field_1322, box.field_1325, seamCompatible));
            }
        }

        double edgeX = Math.clamp(hit.field_1352, box.field_1323, box.field_1320);
        for (double y : ys) {
            for (double z : zs) {
                candidates.add(new EdgeCandidate(new class_243(
                        edgeX,
                        y + outsideOffset(y, box.field_1322, box.field_1325),
                        z + outsideOffset(z, box.field_1321, box.field_1324)
                ), class_2350.class_2351.field_11048, box.field_1323, box.field_1320, seamCompatible));
            }
        }

        double edgeZ = Math.clamp(hit.field_1350, box.field_1321, box.field_1324);
        for (double x : xs) {
            for (double y : ys) {
                candidates.add(new EdgeCandidate(new class_243(
                        x + outsideOffset(x, box.field_1323, box.field_1320),
                        y + outsideOffset(y, box.field_1322, box.field_1325),
                        edgeZ
                ), class_2350.class_2351.field_11051, box.field_1321, box.field_1324, seamCompatible));
            }
        }

        return candidates;
    }

    /**
     * The position must have a free 0.04 cube. For full-cube edges it also checks, on each of the
     * two perpendicular axes, the block on the edge's side; a full cube there makes the edge a
     * seam against a neighbour, so it is rejected. Example: the edge at (1.08, y, -0.08) of block
     * (0,64,0) checks (1,64,0) and (0,64,-1). Partial boxes skip the neighbour test.
     */
    private static boolean isExposedEdge(class_3218 level, class_2338 block, EdgeCandidate edge) {
        if (!hasPivotClearance(level, edge.position)) return false;
        if (!edge.seamCompatible) return true;

        for (class_2350.class_2351 axis : class_2350.class_2351.values()) {
            if (axis == edge.edgeAxis) continue;
            double blockCenter = axisCoordinate(class_243.method_24953(block), axis);
            int direction = axisCoordinate(edge.position, axis) < blockCenter ? -1 : 1;
            if (hasFullBlockCollision(level, offset(block, axis, direction))) return false;
        }
        return true;
    }

    /**
     * True when no block collision box meets a 0.04 cube centred on the position.
     */
    private static boolean hasPivotClearance(class_3218 level, class_243 position) {
        class_238 clearance = class_238.method_30048(position, PIVOT_COLLISION_RADIUS * 2.0D, PIVOT_COLLISION_RADIUS * 2.0D, PIVOT_COLLISION_RADIUS * 2.0D);
        return !level.method_20812(null, clearance).iterator().hasNext();
    }

    /**
     * Sweeps a box spanning both positions, grown by 0.02, for any block collision.
     */
    private static boolean isSlidePathClear(class_3218 level, class_243 start, class_243 end) {
        class_238 swept = new class_238(start, end).method_1014(PIVOT_COLLISION_RADIUS);
        return !level.method_20812(null, swept).iterator().hasNext();
    }

    /**
     * False for a position that fails the level check; true when any box of the shape fills the
     * whole cube.
     */
    private static boolean hasFullBlockCollision(class_3218 level, class_2338 block) {
        if (!level.method_8477(block)) return false;
        class_265 shape = level.method_8320(block).method_26194(level, block, class_3726.method_16194());
        return shape.method_1090().stream().anyMatch(ChainPathManager::isFullBlockBox);
    }

    /**
     * Compares the block-local box with 0..1 on all three axes within 0.001.
     */
    private static boolean isFullBlockBox(class_238 localBox) {
        return Math.abs(localBox.field_1323) <= EDGE_MATCH_EPSILON
                && Math.abs(localBox.field_1322) <= EDGE_MATCH_EPSILON
                && Math.abs(localBox.field_1321) <= EDGE_MATCH_EPSILON
                && Math.abs(localBox.field_1320 - 1.0D) <= EDGE_MATCH_EPSILON
                && Math.abs(localBox.field_1325 - 1.0D) <= EDGE_MATCH_EPSILON
                && Math.abs(localBox.field_1324 - 1.0D) <= EDGE_MATCH_EPSILON;
    }

    /**
     * Pushes a box coordinate away from the box: -0.08 on the minimum side, +0.08 on the maximum,
     * with ties going to the minimum.
     */
    private static double outsideOffset(double value, double minimum, double maximum) {
        return Math.abs(value - minimum) <= Math.abs(value - maximum) ? -PIVOT_CLEARANCE : PIVOT_CLEARANCE;
    }

    /**
     * Rebuilds the edges of the pivot's block from its current shape and accepts the pivot only if
     * one edge matches it in axis, exposure, seam flag, span within 0.001 and edge line, with the
     * pivot's coordinate still inside that span. A changed box, or a full neighbour filled in
     * against the edge, makes this false.
     */
    private static boolean isSupported(class_3218 level, Pivot pivot) {
        if (!level.method_8477(pivot.block)) return false;
        class_265 shape = level.method_8320(pivot.block).method_26194(level, pivot.block, class_3726.method_16194());
        if (shape.method_1110()) return false;

        for (class_238 localBox : shape.method_1090()) {
            class_238 box = localBox.method_996(pivot.block);
            boolean seamCompatible = isFullBlockBox(localBox);
            for (EdgeCandidate candidate : edgeCandidates(box, pivot.position, seamCompatible)) {
                if (candidate.edgeAxis == pivot.edgeAxis
                        && isExposedEdge(level, pivot.block, candidate)
                        && candidate.seamCompatible == pivot.seamCompatible
                        && axisCoordinate(pivot.position, pivot.edgeAxis) >= candidate.minimum - EDGE_MATCH_EPSILON
                        && axisCoordinate(pivot.position, pivot.edgeAxis) <= candidate.maximum + EDGE_MATCH_EPSILON
                        && Math.abs(candidate.minimum - pivot.edgeMinimum) <= EDGE_MATCH_EPSILON
                        && Math.abs(candidate.maximum - pivot.edgeMaximum) <= EDGE_MATCH_EPSILON
                        && perpendicularDistanceToSqr(candidate.position, pivot.position, pivot.edgeAxis) <= PROJECTED_DIRECTION_EPSILON) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An unsupported pivot sitting at an end of its span, within 0.001, may move to the continuing
     * edge in the neighbouring block, keeping its position and winding; the lower end is tried
     * first, and null means the pivot is dropped.
     */
    private static Pivot supportedPivot(class_3218 level, Pivot pivot) {
        if (isSupported(level, pivot)) return pivot;

        double coordinate = axisCoordinate(pivot.position, pivot.edgeAxis);
        Pivot rehomed = rehomeSeamPivot(level, pivot, coordinate, -1);
        return rehomed != null ? rehomed : rehomeSeamPivot(level, pivot, coordinate, 1);
    }

    private static Pivot rehomeSeamPivot(class_3218 level, Pivot pivot, double coordinate, int direction) {
        double boundary = direction < 0 ? pivot.edgeMinimum : pivot.edgeMaximum;
        if (Math.abs(coordinate - boundary) > EDGE_MATCH_EPSILON) return null;

        class_2338 neighbor = offset(pivot.block, pivot.edgeAxis, direction);
        SupportedEdge support = findContinuation(level, neighbor, pivot, boundary, direction);
        if (support == null) return null;
        return new Pivot(
                support.block,
                pivot.position,
                pivot.edgeAxis,
                support.minimum,
                support.maximum,
                support.seamCompatible,
                pivot.windingSign
        );
    }

    private static boolean isLineClear(class_3218 level, class_243 start, class_243 end) {
        return firstCollision(level, start, end) == null;
    }

    private static class_3965 firstCollision(class_3218 level, class_243 start, class_243 end) {
        return firstCollision(level, start, end, null);
    }

    /**
     * Casts a ray between the points shortened by 0.04 at each end. Without ignoredSupport it is a
     * plain level ray cast and only a block hit is returned. With one, the block visitor skips
     * every block on the ignored pivot's support line, so the chain can sweep past that column,
     * and a miss returns null.
     */
    private static class_3965 firstCollision(class_3218 level, class_243 start, class_243 end, Pivot ignoredSupport) {
        class_243 difference = end.method_1020(start);
        double length = difference.method_1033();
        // Segments no longer than the pivot clearance never count as blocked.
        if (length <= PIVOT_CLEARANCE) return null;

        class_243 direction = difference.method_1021(1.0D / length);
        class_243 rayStart = start.method_1019(direction.method_1021(RAY_ENDPOINT_INSET));
        class_243 rayEnd = end.method_1020(direction.method_1021(RAY_ENDPOINT_INSET));
        class_3959 context = new class_3959(
                rayStart,
                rayEnd,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                class_3726.method_16194()
        );
        if (ignoredSupport == null) {
            class_3965 hit = level.method_17742(context);
            return hit.method_17783() == class_239.class_240.field_1332 ? hit : null;
        }

        // Skip blocks belonging to the ignored pivot's support line.
        return class_1922.method_17744(rayStart, rayEnd, context, (clipContext, mutableBlock) -> {
            class_2338 block = mutableBlock.method_10062();
            // Returning null lets the traversal carry on to the next block on the ray.
            if (isReleasedSupportBlock(level, ignoredSupport, block)) return null;
            class_2680 state = level.method_8320(block);
            class_265 shape = clipContext.method_17748(state, level, block);
            return level.method_17745(rayStart, rayEnd, block, shape, state);
        }, ignored -> null);
    }

    /**
     * A block counts as the released support when it is the pivot's block, or lies on the pivot's
     * edge line within 11 blocks with a continuous edge reaching it block by block.
     */
    private static boolean isReleasedSupportBlock(class_3218 level, Pivot pivot, class_2338 block) {
        if (pivot.block.equals(block)) return true;
        boolean aligned = switch (pivot.edgeAxis) {
            case field_11048 -> pivot.block.method_10264() == block.method_10264() && pivot.block.method_10260() == block.method_10260();
            case field_11052 -> pivot.block.method_10263() == block.method_10263() && pivot.block.method_10260() == block.method_10260();
            case field_11051 -> pivot.block.method_10263() == block.method_10263() && pivot.block.method_10264() == block.method_10264();
        };
        if (!aligned) return false;
        int offset = switch (pivot.edgeAxis) {
            case field_11048 -> block.method_10263() - pivot.block.method_10263();
            case field_11052 -> block.method_10264() - pivot.block.method_10264();
            case field_11051 -> block.method_10260() - pivot.block.method_10260();
        };
        int distance = Math.abs(offset);
        if (distance > EDGE_SEARCH_BLOCKS) return false;

        int direction = offset < 0 ? -1 : 1;
        // Use each column's actual surface continuation. Corners on separate planes must not
        // authorize each other merely because they line up in plan.
        double boundary = direction < 0 ? pivot.edgeMinimum : pivot.edgeMaximum;
        class_2338 supportBlock = pivot.block;
        for (int step = 0; step < distance; step++) {
            supportBlock = offset(supportBlock, pivot.edgeAxis, direction);
            SupportedEdge continuation = findContinuation(level, supportBlock, pivot, boundary, direction);
            if (continuation == null) return false;
            boundary = direction < 0 ? continuation.minimum : continuation.maximum;
        }
        return true;
    }

    /**
     * Positions only, for comparing paths and building payloads.
     */
    private static List<class_243> positions(List<Pivot> pivots) {
        List<class_243> result = new ArrayList<>(pivots.size());
        for (Pivot pivot : pivots) result.add(pivot.position);
        return result;
    }

    /**
     * Reads the rule from player1's level, else player2's, else a server-wide default level when
     * neither player is online.
     */
    private static boolean blockInteractions(MinecraftServer server, PlayerChain chain) {
        class_3222 player = server.method_3760().method_14602(chain.player1);
        if (player == null) player = server.method_3760().method_14602(chain.player2);
        class_3218 level = player == null ? server.method_30002() : player.method_51469();
        return level.method_64395().method_76185(ModGameRules.CHAIN_BLOCK_INTERACTIONS);
    }

    /**
     * Clients are told only when the dropped path had pivots.
     */
    private static void clearPath(MinecraftServer server, ChainKey key, PlayerChain chain) {
        PathState removed = paths.remove(key);
        if (removed != null && !removed.pivots.isEmpty()) {
            broadcast(server, chain);
        }
    }

    /**
     * Sends the same payload to every player in the server's player list, whatever level they are
     * in.
     */
    private static void broadcast(MinecraftServer server, PlayerChain chain) {
        ChainPayload payload = payloadFor(server, chain);
        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
