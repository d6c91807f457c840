package norverix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1569;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5575;
import net.minecraft.server.MinecraftServer;

public class ChainManager {
    public static final List<PlayerChain> activeChains = new ArrayList<>();
    public static final List<Set<UUID>> connectedGroups = new ArrayList<>();

    // Slack allowed below the chain's full length before it still counts as taut for clothes-lining.
    private static final double CLOTHESLINE_TENSION_ALLOWANCE = 0.75;
    private static final double CLOTHESLINE_HIT_RADIUS = 0.2;
    private static final double CLOTHESLINE_MIN_SWEEP_SPEED = 0.12;
    private static final double CLOTHESLINE_MAX_ENDPOINT_SPEED = 1.5;
    private static final float CLOTHESLINE_DAMAGE = 2.0F;
    private static final int CLOTHESLINE_HIT_COOLDOWN = 10;

    private record ClotheslineHit(UUID firstPlayer, UUID secondPlayer, UUID target) {
        private static ClotheslineHit of(PlayerChain chain, class_1309 target) {
            // Sorting the two UUIDs makes the key the same whichever player is stored first, so
            // both players share one cooldown per target.
            UUID first = chain.player1.compareTo(chain.player2) <= 0 ? chain.player1 : chain.player2;
            UUID second = first.equals(chain.player1) ? chain.player2 : chain.player1;
            return new ClotheslineHit(first, second, target.method_5667());
        }
    }

    // A brief cooldown stops one horizontal sweep, or two players' simultaneous hits on one target,
    // from causing an obvious damage burst over several ticks.
    private static final Map<ClotheslineHit, Long> clotheslineHitUntil = new HashMap<>();

    public static void register() {
        // TICK
        ServerTickEvents.START_WORLD_TICK.register(level -> {
            // Chain paths and clothesline hits are updated in every dimension. The stats,
            // inventory and crop passes below run only for the level matching this dimension
            // check, so crops are harvested only there.
            ChainPathManager.tick(level);
            tickChainInteractions(level);

            if (level.method_27983() == class_1937.field_25179) {

                SharedStatsManager.tick(level);
                SharedInventoryManager.tick(level);
                tickCropHarvesting(level);
            }
        });

        // LOAD ON SERVER START
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            System.out.println("NorveRix: [EVENT] Server Started. Loading chains...");

            class_3218 overworld = server.method_30002();
            ChainState state = ChainState.getServerState(overworld);

            // Sync the list
            // (activeChains is a static variable, list updating is vital for saving the file)
            activeChains.clear(); // Clean buffer
            // The list is cleared first because static fields outlive a server session in the same
            // JVM; otherwise chains from a previous world would remain.
            activeChains.addAll(state.chains); // Reload from the disk
            clotheslineHitUntil.clear(); // Impact history is runtime-only, not world data.

            // Force the recalculation of the shared groups locally
            ChainPathManager.clear();
            // Groups must be rebuilt before the inventory manager starts, because it reads
            // connectedGroups.
            updateGroups();
            SharedInventoryManager.onServerStarted(overworld);

            System.out.println("NorveRix: [LOAD] Loaded " + activeChains.size() + " chains.");
        });

        // SAVE ON SERVER STOP
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            System.out.println("NorveRix: [EVENT] Server Stopping. Saving...");

            class_3218 overworld = server.method_30002();
            // Inventory data is handed off before the chains are saved and before the static lists
            // are cleared below.
            SharedInventoryManager.onServerStopping(overworld);

            saveState(overworld);

            // Clean the static data
            activeChains.clear();
            connectedGroups.clear();
            clotheslineHitUntil.clear();
            ChainPathManager.clear();

            System.out.println("NorveRix: [CLEANUP] Static data cleared.");
        });
    }


    // --- CHAIN MANAGEMENT ---
    public static void addChain(class_3218 level, PlayerChain chain) {
        // This is a snapshot copy, because updateGroups clears and refills connectedGroups in
        // place. Without it, the before and after views given to the inventory manager would be
        // the same list.
        var groupsBefore = copyGroups();

        activeChains.add(chain);
        updateGroups();
        SharedInventoryManager.onChainAdded(level, groupsBefore, copyGroups(), chain);

        // After updateGroups both players of the new chain are in one group, so the first match is
        // the right group.
        for (Set<UUID> group : connectedGroups) {
            if (group.contains(chain.player1) || group.contains(chain.player2)) {
                SharedStatsManager.syncGroupToLowest(level, group);
                break;
            }
        }
        saveState(level);

    }


    public static void removeChain(class_3218 level, PlayerChain chain, class_3222 excludePlayer) {
        var groupsBefore = copyGroups();

        activeChains.remove(chain);
        ChainPathManager.remove(chain);
        updateGroups();
        SharedInventoryManager.onChainRemoved(level, groupsBefore, copyGroups(), chain, excludePlayer);

        saveState(level);

    }

    // The BFS (Breadth-First Search) Algorithm
    // Calculates who is connected with whom (transitively)
    public static void updateGroups() {
        // Each group is one connected set of players, and the groups never overlap. A player with
        // no chain is in no group, and a chain from a player to themselves gives a one-player
        // group. Group order follows HashMap iteration and is not stable between calls.
        connectedGroups.clear();

        Map<UUID, Set<UUID>> adj = new HashMap<>();
        for (PlayerChain link : activeChains) {
            // Map the bidirectional link to populate the adjacency map
            adj.computeIfAbsent(link.player1, k -> new HashSet<>()).add(link.player2);
            adj.computeIfAbsent(link.player2, k -> new HashSet<>()).add(link.player1);
        }

        Set<UUID> visited = new HashSet<>();

        // Run a graph traversal (BFS) on every unvisited node to map out separate connected networks
        for (UUID player : adj.keySet()) {
            if (!visited.contains(player)) {
                Set<UUID> currentGroup = new HashSet<>();
                Queue<UUID> queue = new LinkedList<>();

                queue.add(player);
                visited.add(player);
                currentGroup.add(player);
                while (!queue.isEmpty()) {
                    UUID current = queue.poll();
                    if (!adj.containsKey(current)) continue;

                    // Visit every neighbour linked to the current player
                    for (UUID neighbor : adj.get(current)) {
                        if (!visited.contains(neighbor)) {
                            visited.add(neighbor);
                            currentGroup.add(neighbor);
                            queue.add(neighbor);
                        }
                    }
                }
                // Push the isolated connected component onto the registry
                connectedGroups.add(currentGroup);
            }
        }

    }


    private static List<Set<UUID>> copyGroups() {
        List<Set<UUID>> copy = new ArrayList<>();
        for (Set<UUID> group : connectedGroups) copy.add(Set.copyOf(group));
        return copy;
    }

    // Synchronizes data with NBT only if necessary
    private static void saveState(class_3218 level) {
        ChainState state = ChainState.getServerState(level);
        // The state is copied and flagged only when the chain list actually differs, so an
        // unchanged list causes no write. The state gets its own copy, so later edits to
        // activeChains do not reach it before the next save.
        if (!state.chains.equals(activeChains)) {
            state.chains.clear();
            state.chains.addAll(activeChains);
            state.method_80();
        }

    }

    /**
     * Matches in either player order. Returns the first match, or null when no chain links the two
     * players.
     */
    public static PlayerChain findChain(UUID p1, UUID p2) {
        for (PlayerChain chain : activeChains) {
            if ((chain.player1.equals(p1) && chain.player2.equals(p2)) ||
                    (chain.player1.equals(p2) && chain.player2.equals(p1))) {
                return chain;
            }
        }
        return null;
    }

    /** Builds the sync payload describing the given chain. */
    public static ChainPayload payloadFor(MinecraftServer server, PlayerChain chain) {
        return ChainPathManager.payloadFor(server, chain);
    }

    // --- CROP HARVESTING ON CHAIN MOVEMENT ---

    public static void tickCropHarvesting(class_3218 level) {
        // Run every 5 ticks
        if (level.method_75260() % 5 != 0) return;

        for (PlayerChain link : activeChains) {
            class_3222 p1 = level.method_8503().method_3760().method_14602(link.player1);
            class_3222 p2 = level.method_8503().method_3760().method_14602(link.player2);

            // Both must be online, alive and in this dimension
            if (p1 != null && p2 != null && p1.method_5805() && p2.method_5805()
                    && p1.method_51469() == p2.method_51469() && p1.method_51469() == level) {

                // Squared horizontal movement since last tick
                double p1DistSqr = ((p1.method_23317() - p1.field_6038) * (p1.method_23317() - p1.field_6038)) + ((p1.method_23321() - p1.field_5989) * (p1.method_23321() - p1.field_5989));
                double p2DistSqr = ((p2.method_23317() - p2.field_6038) * (p2.method_23317() - p2.field_6038)) + ((p2.method_23321() - p2.field_5989) * (p2.method_23321() - p2.field_5989));

                // Small threshold so standing still does not count as movement
                boolean isMoving = p1DistSqr > 0.0001 || p2DistSqr > 0.0001;

                // Only harvest while they are moving
                if (isMoving) {
                    List<class_243> nodes = new ArrayList<>();
                    nodes.add(p1.method_73189().method_1031(0.0, 0.5, 0.0)); // player's waist
                    nodes.addAll(ChainPathManager.getPivots(link));
                    nodes.add(p2.method_73189().method_1031(0.0, 0.5, 0.0)); // player's waist

                    // Scan every segment of the visual rope path
                    for (int i = 1; i < nodes.size(); i++) {
                        harvestCropsBetween(level, nodes.get(i - 1), nodes.get(i));
                    }
                }

            }
        }
    }

    /** Damages and knocks back hostile mobs swept by a taut chain. */
    public static void tickChainInteractions(class_3218 level) {
        long now = level.method_75260();
        // Expired cooldowns are dropped every tick so the map does not grow with every target ever
        // hit.
        clotheslineHitUntil.entrySet().removeIf(entry -> entry.getValue() <= now);

        for (PlayerChain chain : activeChains) {
            class_3222 p1 = level.method_8503().method_3760().method_14602(chain.player1);
            class_3222 p2 = level.method_8503().method_3760().method_14602(chain.player2);
            if (p1 == null || p2 == null || !p1.method_5805() || !p2.method_5805()
                    || p1.method_51469() != level || p2.method_51469() != level) continue;

            class_243 a = ChainPathManager.waistPosition(p1);
            class_243 b = ChainPathManager.waistPosition(p2);
            List<class_243> nodes = new ArrayList<>();
            nodes.add(a);
            nodes.addAll(ChainPathManager.getPivots(chain));
            nodes.add(b);

            double routedLength = 0;
            for (int i = 1; i < nodes.size(); i++) {
                routedLength += nodes.get(i - 1).method_1022(nodes.get(i));
            }
            // The chain counts as taut once its routed length is within 0.75 of full length. A
            // chain of length 8 must route at least 7.25.
            if (routedLength < chain.length - CLOTHESLINE_TENSION_ALLOWANCE) continue;

            // Each player's displacement already includes running/jumping—swimming/flight and any
            // other vanilla method—so the collision works independently of how they arrived.
            class_243 movedA = p1.method_73189().method_1020(p1.method_61411());
            class_243 movedB = p2.method_73189().method_1020(p2.method_61411());
            // Squared comparison against 1.5 blocks per tick. Faster endpoint jumps are skipped
            // rather than swept as a huge hit.
            if (movedA.method_1027() > CLOTHESLINE_MAX_ENDPOINT_SPEED * CLOTHESLINE_MAX_ENDPOINT_SPEED
                    || movedB.method_1027() > CLOTHESLINE_MAX_ENDPOINT_SPEED * CLOTHESLINE_MAX_ENDPOINT_SPEED) {
                continue;
            }

            // Only the segments touching a player carry that player's movement; pivots are treated as stationary.
            for (int i = 1; i < nodes.size(); i++) {
                // With no pivots there is a single segment, and it carries both players' movement.
                class_243 startMovement = i == 1 ? movedA : class_243.field_1353;
                class_243 endMovement = i == nodes.size() - 1 ? movedB : class_243.field_1353;
                hitHostilesAlongChain(level, chain, p1, p2, nodes.get(i - 1), nodes.get(i),
                        startMovement, endMovement, now);
            }
        }
    }

    private static void hitHostilesAlongChain(class_3218 level, PlayerChain chain,
                                              class_3222 p1, class_3222 p2,
                                              class_243 start, class_243 end, class_243 startMovement, class_243 endMovement,
                                              long now) {
        class_243 segment = end.method_1020(start);
        // A zero-length segment would divide by zero when normalising and in
        // closestPointOnSegment.
        if (segment.method_1027() < 0.000001) return;
        class_238 segmentBox = new class_238(start, end).method_1014(CLOTHESLINE_HIT_RADIUS);
        class_243 chainDirection = segment.method_1029();

        // A padded box gathers possible victims; the exact segment test filters them.
        // Ender dragons and withers are never hit.
        List<class_1309> candidates = level.method_18023(class_5575.method_31795(class_1309.class), segmentBox, target ->
                target.method_5805()
                        && target instanceof class_1569
                        && !(target instanceof class_1510)
                        && !(target instanceof class_1528)
                        && intersectsChain(target.method_5829(), start, end, CLOTHESLINE_HIT_RADIUS));

        for (class_1309 target : candidates) {
            ClotheslineHit hit = ClotheslineHit.of(chain, target);
            if (clotheslineHitUntil.getOrDefault(hit, Long.MIN_VALUE) > now) continue;

            // Interpolate the rope's movement at the target's nearest point on the segment.
            double t = closestPointOnSegment(target.method_5829().method_1005(), start, segment);
            // Linear blend at fraction t. At t = 0.25 the rope moves by 0.75 of the start movement
            // plus 0.25 of the end movement.
            class_243 ropeMovement = startMovement.method_1021(1.0 - t).method_1019(endMovement.method_1021(t));
            // Keep only the movement across the chain.
            class_243 perpendicular = ropeMovement.method_1020(chainDirection.method_1021(ropeMovement.method_1026(chainDirection)));
            // Vertical motion is discarded, so only a horizontal sweep across the chain can hit.
            class_243 horizontal = new class_243(perpendicular.field_1352, 0.0, perpendicular.field_1350);
            double speed = horizontal.method_1033();
            if (speed < CLOTHESLINE_MIN_SWEEP_SPEED) continue;

            // Damage is credited to whichever player is nearer the target.
            class_3222 owner = target.method_5858(p1) <= target.method_5858(p2) ? p1 : p2;
            // When the damage call returns false, there is no knockback and no cooldown, so the
            // target can be tried again next tick.
            if (!target.method_64397(level, level.method_48963().method_48802(owner), CLOTHESLINE_DAMAGE)) continue;

            class_243 direction = horizontal.method_1021(1.0 / speed);
            // Impulse grows with sweep speed from 0.35. A speed of 0.32 gives 0.35 + 0.2 × 1.5 =
            // 0.65, and the 0.9 cap is reached at about 0.487.
            double impulse = Math.clamp(0.35 + (speed - CLOTHESLINE_MIN_SWEEP_SPEED) * 1.5, 0.35, 0.9);
            target.method_6005(impulse, -direction.field_1352, -direction.field_1350);
            level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
                    class_3417.field_24062, class_3419.field_15248, 0.8F, 1.0F);
            // The expiry is now + 10 and the check uses "> now", so the same chain can hit this
            // target again exactly 10 ticks later.
            clotheslineHitUntil.put(hit, now + CLOTHESLINE_HIT_COOLDOWN);
        }
    }

    private static boolean intersectsChain(class_238 box, class_243 start, class_243 end, double radius) {
        class_238 capsule = box.method_1014(radius);
        // Both endpoints are tested as well as the crossing, so a segment lying wholly inside the
        // grown box still counts. Growing the box rather than measuring distance makes the corners
        // slightly generous.
        return capsule.method_1006(start) || capsule.method_1006(end) || capsule.method_992(start, end).isPresent();
    }

    private static double closestPointOnSegment(class_243 point, class_243 start, class_243 segment) {
        // Returns the projection as a fraction of the segment, clamped to 0..1. The caller
        // guarantees a non-zero segment length.
        return Math.clamp(point.method_1020(start).method_1026(segment) / segment.method_1027(), 0.0, 1.0);
    }

    private static void harvestCropsBetween(class_3218 level, class_243 p1, class_243 p2) {
        double dist = p1.method_1022(p2);
        // Segments shorter than one block, such as short hops between nearby pivots, harvest
        // nothing.
        if (dist < 1) return;

        // Walk along the chain from one player towards the other
        class_243 dir = p2.method_1020(p1).method_1029();
        double step = 0.5; // Half-block steps

        // The end point itself is never sampled. A 3-block segment samples at 0, 0.5, … 2.5. If a
        // block is sampled twice, the second sample sees the freshly replanted crop, which is not
        // mature, so it is not harvested again.
        for (double i = 0; i < dist; i += step) {
            class_243 point = p1.method_1019(dir.method_1021(i));
            class_2338 pos = class_2338.method_49638(point);
            class_2680 state = level.method_8320(pos);
            class_2248 block = state.method_26204();

            // Harvest fully grown crops and replant them
            if (block instanceof class_2302 crop && crop.method_9825(state)) {
                level.method_8651(pos, true, null);
                level.method_8652(pos, crop.method_9828(0), 3);
            }
        }

    }
}
