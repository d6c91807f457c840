/*
 * Keeps one shared class_1799 list per connected group of player UUIDs from
 * ChainManager.connectedGroups, points every attached online member's inventory and equipment at
 * that list, and persists snapshots in SharedInventoryState. Each group is keyed by its smallest
 * member UUID. Server start and stop, join, respawn, disconnect and death hooks attach, detach and
 * save backings. Chain events rebuild them: adding a chain merges the old groups' contents, and
 * removing one deals the shared contents out to the new components. tick reacts to SHARE_INVENTORY
 * being switched and persists and broadcasts changed backings, while activeBackings and
 * playerToGroup hold the in-memory state across calls.
 */
package norverix;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class SharedInventoryManager {
	/**
	 * Pairs a source id with its contents; mergeSources sorts by this id, so the source with the
	 * lowest id keeps its slot layout and the others are poured into it.
	 */
	private record InventorySource(UUID id, List<class_1799> snapshot) {
	}

	/**
	 * Live backings keyed by group id (the smallest member UUID), filled lazily from stored state
	 * by getBacking and rebuilt by replaceBacking.
	 */
	private static final Map<UUID, SharedInventoryBacking> activeBackings = new HashMap<>();
	/**
	 * Group id that each attached player's inventory currently points at; broadcastGroup uses it
	 * to find who needs a resend, and applyPrivateSnapshot and removeGroup take entries out.
	 */
	private static final Map<UUID, UUID> playerToGroup = new HashMap<>();
	/**
	 * Last seen SHARE_INVENTORY value; null means no baseline yet, so tick adopts the first value
	 * it reads instead of treating it as a switch.
	 */
	private static Boolean wasSharedInventoryEnabled;

	private SharedInventoryManager() {
	}

	/**
	 * Starts with empty maps because only SharedInventoryState survives a restart. On the very
	 * first start with sharing on, every current group is marked as bootstrap, so the first member
	 * who joins seeds that group's shared inventory with their own items.
	 */
	public static void onServerStarted(class_3218 level) {
		activeBackings.clear();
		playerToGroup.clear();

		SharedInventoryState state = SharedInventoryState.getServerState(level);
		boolean enabled = level.method_64395().method_76185(ModGameRules.SHARE_INVENTORY);
		if (!state.isInitialized()) {
			state.setInitialized();
			if (enabled) {
				for (Set<UUID> group : sortedGroups(ChainManager.connectedGroups))
					state.setBootstrapGroup(groupId(group), true);
			}
		}

		// The flag is recorded first so the next tick sees no switch; if sharing is off while
		// stored group inventories remain, they are split back to individual players now.
		wasSharedInventoryEnabled = enabled;
		if (!enabled && !state.getGroupIds().isEmpty())
			disableSharedInventory(level);
	}

	/**
	 * Every live backing is written to state before the maps are cleared, since state is all that
	 * remains afterwards; the null flag makes the next tick take a fresh baseline.
	 */
	public static void onServerStopping(class_3218 level) {
		SharedInventoryState state = SharedInventoryState.getServerState(level);
		activeBackings.forEach((groupId, backing) -> state.putGroupInventory(groupId, backing.snapshot()));
		activeBackings.clear();
		playerToGroup.clear();
		wasSharedInventoryEnabled = null;
	}

	/**
	 * Solo players (sharing off, or a group of fewer than two) get any pending private inventory.
	 * Otherwise one of three cases builds the backing: a bootstrap group with nothing stored is
	 * seeded from the joining player, a player flagged merge-on-join has their pending or current
	 * items merged into it, or a group with no backing is seeded from the player. The player is
	 * then attached.
	 */
	public static void onJoin(class_3222 player) {
		if (player == null)
			return;

		class_3218 level = player.method_51469();
		SharedInventoryState state = SharedInventoryState.getServerState(level);
		Set<UUID> group = findGroup(player.method_5667());
		boolean enabled = level.method_64395().method_76185(ModGameRules.SHARE_INVENTORY);

		if (!enabled || group == null || group.size() < 2) {
			// A pending inventory is only present when this player was split off or toggled out
			// while offline; without one the player just loses any stale group mapping.
			List<class_1799> pending = state.takePendingInventory(player.method_5667());
			if (pending != null)
				applyPrivateSnapshot(player, pending);
			else
				playerToGroup.remove(player.method_5667());
			return;
		}

		UUID groupId = groupId(group);
		SharedInventoryBacking backing = getBacking(level, groupId);
		// getBacking also loads from state, so a stored group inventory takes priority over
		// bootstrap seeding.
		if (state.isBootstrapGroup(groupId) && backing == null) {
			backing = replaceBacking(level, group, snapshot(player.method_31548()));
			state.setBootstrapGroup(groupId, false);
			System.out.println("NorveRix: migrated shared inventory for group " + groupId
					+ " from " + player.method_7334().name());
		} else if (state.shouldMergeOnJoin(player.method_5667())) {
			List<class_1799> personal = state.takePendingInventory(player.method_5667());
			if (personal == null)
				personal = snapshot(player.method_31548());

			List<InventorySource> sources = new ArrayList<>();
			if (backing != null)
				sources.add(new InventorySource(groupId, backing.snapshot()));
			sources.add(new InventorySource(player.method_5667(), personal));

			// Sources are sorted by id, so whether the group or the player provides the base
			// layout depends on which UUID is lower; items that do not fit are dropped at this
			// player.
			backing = replaceBacking(level, group, mergeSources(sources, player));
			state.setMergeOnJoin(player.method_5667(), false);
		} else if (backing == null) {
			backing = replaceBacking(level, group, snapshot(player.method_31548()));
		}

		// Clears any leftover pending inventory so it cannot be applied later over the shared one.
		state.removePendingInventory(player.method_5667());
		attach(player, groupId, backing);
	}

	/**
	 * Rerunning the join logic binds the respawned player object to the group backing again.
	 */
	public static void onRespawn(class_3222 player) {
		onJoin(player);
	}

	/**
	 * Only saves the group's contents; the backing stays in activeBackings for members still
	 * online.
	 */
	public static void onDisconnect(class_3222 player) {
		if (player == null)
			return;

		UUID groupId = playerToGroup.remove(player.method_5667());
		if (groupId == null)
			return;

		SharedInventoryBacking backing = activeBackings.get(groupId);
		if (backing != null) {
			SharedInventoryState.getServerState(player.method_51469()).putGroupInventory(groupId, backing.snapshot());
		}
	}

	/**
	 * Acts only with inventory sharing on, vitality sharing off and the player attached. Swapping
	 * in an empty private backing detaches the player first, so whatever later happens to this
	 * player's inventory leaves the group's backing untouched.
	 */
	public static void beforePlayerDeath(class_3222 player) {
		if (player == null || !player.method_51469().method_64395().method_76185(ModGameRules.SHARE_INVENTORY)
				|| player.method_51469().method_64395().method_76185(ModGameRules.SHARE_VITALITY))
			return;

		UUID groupId = playerToGroup.get(player.method_5667());
		if (groupId == null)
			return;

		applyPrivateSnapshot(player, emptySnapshot());
	}

	/**
	 * Example: before {A,B} and {C}, the chain B–C makes {A,B,C}; the sources are {A,B} (id A) and
	 * {C} (id C), so the old group's layout is the base, C's items are added, and overflow drops
	 * at chain.player1.
	 */
	public static void onChainAdded(class_3218 level, List<Set<UUID>> before, List<Set<UUID>> after,
			PlayerChain chain) {
		if (!level.method_64395().method_76185(ModGameRules.SHARE_INVENTORY))
			return;

		Set<UUID> mergedGroup = findGroup(after, chain.player1);
		if (mergedGroup == null || mergedGroup.size() < 2)
			return;

		Set<UUID> oldFirst = findGroup(before, chain.player1);
		Set<UUID> oldSecond = findGroup(before, chain.player2);
		// Both ends were already in one group, so nothing needs merging.
		if (oldFirst != null && oldFirst.equals(oldSecond))
			return;

		List<Set<UUID>> sourceGroups = new ArrayList<>();
		Set<UUID> covered = new HashSet<>();
		for (Set<UUID> group : before) {
			if (!disjoint(group, mergedGroup)) {
				sourceGroups.add(group);
				covered.addAll(group);
			}
		}
		// Merged members who were in no earlier group become single-player sources.
		for (UUID member : mergedGroup)
			if (!covered.contains(member))
				sourceGroups.add(Set.of(member));

		sourceGroups.sort(Comparator.comparing(SharedInventoryManager::groupId));
		SharedInventoryState state = SharedInventoryState.getServerState(level);
		List<InventorySource> sources = new ArrayList<>();
		for (Set<UUID> sourceGroup : sourceGroups) {
			UUID sourceId = groupId(sourceGroup);
			List<class_1799> source;
			if (sourceGroup.size() > 1) {
				source = snapshotForGroup(level, sourceGroup);
				removeGroup(level, sourceId);
			} else {
				UUID playerId = sourceGroup.iterator().next();
				source = state.takePendingInventory(playerId);
				// An offline single member with no pending inventory contributes nothing, because
				// a null source is skipped.
				if (source == null) {
					class_3222 player = level.method_8503().method_3760().method_14602(playerId);
					if (player != null)
						source = snapshot(player.method_31548());
				}
			}
			if (source != null)
				sources.add(new InventorySource(sourceId, source));
		}

		// If player1 is offline and anything overflows, dropOverflow throws.
		class_3222 overflowTarget = level.method_8503().method_3760().method_14602(chain.player1);
		List<class_1799> merged = mergeSources(sources, overflowTarget);
		replaceBacking(level, mergedGroup, merged);
	}

	/**
	 * Splits only when both chain ends were in one group and that group no longer stays whole. Its
	 * shared contents, or an empty list if none can be obtained, are dealt round-robin to the new
	 * components. The excluded player receives nothing and is not attached to any new backing.
	 */
	public static void onChainRemoved(class_3218 level, List<Set<UUID>> before, List<Set<UUID>> after,
			PlayerChain chain, class_3222 excludedPlayer) {
		if (!level.method_64395().method_76185(ModGameRules.SHARE_INVENTORY))
			return;

		Set<UUID> oldGroup = findGroup(before, chain.player1);
		if (oldGroup == null || !oldGroup.contains(chain.player2))
			return;

		List<Set<UUID>> components = componentsForMembers(after, oldGroup);
		// A single component equal to the old group means the removal did not split it.
		if (components.size() == 1 && components.get(0).equals(oldGroup))
			return;

		List<class_1799> shared = snapshotForGroup(level, oldGroup);
		if (shared == null)
			shared = emptySnapshot();

		removeGroup(level, groupId(oldGroup));
		Set<UUID> excluded = excludedPlayer == null ? Set.of() : Set.of(excludedPlayer.method_5667());
		installPartition(level, components, partition(shared, components, excluded), excluded, true);
	}

	/**
	 * After handling a switch of the rule, saves and resends each backing whose observeChanges
	 * reports true.
	 */
	public static void tick(class_3218 level) {
		boolean enabled = level.method_64395().method_76185(ModGameRules.SHARE_INVENTORY);
		if (wasSharedInventoryEnabled == null)
			wasSharedInventoryEnabled = enabled;
		if (wasSharedInventoryEnabled && !enabled)
			disableSharedInventory(level);
		else if (!wasSharedInventoryEnabled && enabled)
			enableSharedInventory(level);
		wasSharedInventoryEnabled = enabled;
		if (!enabled)
			return;

		SharedInventoryState state = SharedInventoryState.getServerState(level);
		for (var entry : activeBackings.entrySet()) {
			if (!entry.getValue().observeChanges())
				continue;
			state.putGroupInventory(entry.getKey(), entry.getValue().snapshot());
			broadcastGroup(level, entry.getKey());
		}
	}

	/**
	 * Each group's contents are dealt round-robin to its members, one singleton component each,
	 * and installed privately or as pending inventory. Groups with no backing and no online member
	 * are skipped. Afterwards every stored group inventory is dropped and both maps are cleared.
	 */
	private static void disableSharedInventory(class_3218 level) {
		SharedInventoryState state = SharedInventoryState.getServerState(level);
		for (Set<UUID> group : sortedGroups(ChainManager.connectedGroups)) {
			List<class_1799> shared = snapshotForGroup(level, group);
			if (shared == null)
				continue;
			// Sorting by UUID makes the deal deterministic: the first non-empty slot goes to the
			// smallest UUID.
			List<Set<UUID>> individuals = group.stream().sorted().map(Set::of).toList();
			removeGroup(level, groupId(group));
			installPartition(level, individuals, partition(shared, individuals, Set.of()), Set.of(), false);
		}

		for (UUID staleGroupId : new HashSet<>(state.getGroupIds()))
			state.removeGroupInventory(staleGroupId);
		activeBackings.clear();
		playerToGroup.clear();
	}

	/**
	 * A group with no online member is flagged merge-on-join for every member and handled later in
	 * onJoin. Otherwise each member's pending or live inventory becomes a source; offline members
	 * without pending items are flagged to merge when they join.
	 */
	private static void enableSharedInventory(class_3218 level) {
		SharedInventoryState state = SharedInventoryState.getServerState(level);
		for (Set<UUID> group : sortedGroups(ChainManager.connectedGroups)) {
			List<InventorySource> sources = new ArrayList<>();
			class_3222 overflowTarget = firstOnlinePlayer(level, group);
			if (overflowTarget == null) {
				for (UUID member : group)
					state.setMergeOnJoin(member, true);
				continue;
			}

			for (UUID member : group.stream().sorted().toList()) {
				List<class_1799> personal = state.takePendingInventory(member);
				class_3222 player = level.method_8503().method_3760().method_14602(member);
				if (personal == null && player != null)
					personal = snapshot(player.method_31548());
				if (personal != null) {
					sources.add(new InventorySource(member, personal));
					state.setMergeOnJoin(member, false);
				} else {
					state.setMergeOnJoin(member, true);
				}
			}
			if (!sources.isEmpty())
				replaceBacking(level, group, mergeSources(sources, overflowTarget));
		}
	}

	// Deals the shared stacks out round-robin to every component that is not fully excluded.
	private static List<List<class_1799>> partition(List<class_1799> shared, List<Set<UUID>> components,
			Set<UUID> excluded) {
		// Each result starts as a full empty snapshot, so a dealt entry keeps its original slot
		// index in its recipient's list.
		List<List<class_1799>> results = new ArrayList<>();
		List<Integer> recipients = new ArrayList<>();
		for (int index = 0; index < components.size(); index++) {
			results.add(emptySnapshot());
			if (!excluded.containsAll(components.get(index)))
				recipients.add(index);
		}
		// If every component is fully excluded, all results stay empty and nobody receives the
		// shared contents.
		if (recipients.isEmpty())
			return results;

		int recipientIndex = 0;
		List<class_1799> normalized = SharedInventoryBacking.normalizeSnapshot(shared);
		for (int slot = 0; slot < normalized.size(); slot++) {
			class_1799 stack = normalized.get(slot);
			if (stack.method_7960())
				continue;
			// Example: recipients [0,2] and non-empty slots 0, 3 and 5 give slot 0 to component 0,
			// slot 3 to component 2 and slot 5 to component 0.
			int target = recipients.get(recipientIndex);
			results.get(target).set(slot, stack.method_7972());
			recipientIndex = (recipientIndex + 1) % recipients.size();
		}
		return results;
	}

	/**
	 * Pending inventories and merge flags are cleared for every member first because the partition
	 * replaces them. Multi-member components with sharing on get a new backing. Otherwise the
	 * component's iterator-first member gets the inventory live if online, or stored as pending.
	 */
	private static void installPartition(class_3218 level, List<Set<UUID>> components,
			List<List<class_1799>> partitions, Set<UUID> excluded, boolean sharingEnabled) {
		SharedInventoryState state = SharedInventoryState.getServerState(level);
		for (int index = 0; index < components.size(); index++) {
			Set<UUID> component = components.get(index);
			List<class_1799> inventory = partitions.get(index);
			for (UUID member : component) {
				state.removePendingInventory(member);
				state.setMergeOnJoin(member, false);
			}

			if (sharingEnabled && component.size() > 1) {
				replaceBacking(level, component, inventory, excluded);
			} else {
				UUID playerId = component.iterator().next();
				class_3222 player = level.method_8503().method_3760().method_14602(playerId);
				if (player != null)
					applyPrivateSnapshot(player, inventory);
				else
					state.putPendingInventory(playerId, inventory);
			}
		}
	}

	private static SharedInventoryBacking replaceBacking(class_3218 level, Set<UUID> group, List<class_1799> snapshot) {
		return replaceBacking(level, group, snapshot, Set.of());
	}

	/**
	 * Builds a fresh backing from the snapshot and saves it in both maps and state, clearing the
	 * bootstrap flag. Excluded members lose their mapping, and only non-excluded online members
	 * are attached.
	 */
	private static SharedInventoryBacking replaceBacking(class_3218 level, Set<UUID> group, List<class_1799> snapshot,
			Set<UUID> excluded) {
		UUID groupId = groupId(group);
		SharedInventoryBacking backing = SharedInventoryBacking.fromSnapshot(snapshot);
		activeBackings.put(groupId, backing);

		SharedInventoryState state = SharedInventoryState.getServerState(level);
		state.putGroupInventory(groupId, backing.snapshot());
		state.setBootstrapGroup(groupId, false);
		for (UUID member : excluded)
			if (group.contains(member))
				playerToGroup.remove(member);
		bindOnlineMembers(level, group, groupId, backing, excluded);
		return backing;
	}

	private static void bindOnlineMembers(class_3218 level, Set<UUID> group, UUID groupId,
			SharedInventoryBacking backing, Set<UUID> excluded) {
		for (UUID playerId : group) {
			if (excluded.contains(playerId))
				continue;
			class_3222 player = level.method_8503().method_3760().method_14602(playerId);
			if (player != null)
				attach(player, groupId, backing);
		}
	}

	/**
	 * Replaces the player's item and equipment lists with the backing's own lists through the
	 * InventoryBackingAccess and EntityEquipmentBackingAccess casts, so a write by any attached
	 * member lands in the shared backing; the casts throw if the inventory does not implement
	 * them.
	 */
	private static void attach(class_3222 player, UUID groupId, SharedInventoryBacking backing) {
		InventoryBackingAccess inventory = (InventoryBackingAccess) player.method_31548();
		EntityEquipmentBackingAccess equipment = (EntityEquipmentBackingAccess) inventory
				.norveRix$getEquipment();
		inventory.norveRix$setItems(backing.items());
		equipment.norveRix$setItems(backing.equipment());
		playerToGroup.put(player.method_5667(), groupId);
		broadcastFullInventory(player);
	}

	/**
	 * Same rewiring with a new backing that belongs to this player only, and the group mapping is
	 * removed.
	 */
	private static void applyPrivateSnapshot(class_3222 player, List<class_1799> snapshot) {
		SharedInventoryBacking privateBacking = SharedInventoryBacking.fromSnapshot(snapshot);
		InventoryBackingAccess inventory = (InventoryBackingAccess) player.method_31548();
		EntityEquipmentBackingAccess equipment = (EntityEquipmentBackingAccess) inventory
				.norveRix$getEquipment();
		inventory.norveRix$setItems(privateBacking.items());
		equipment.norveRix$setItems(privateBacking.equipment());
		playerToGroup.remove(player.method_5667());
		broadcastFullInventory(player);
	}

	/**
	 * Cache first, then stored state; returns null when neither exists.
	 */
	private static SharedInventoryBacking getBacking(class_3218 level, UUID groupId) {
		SharedInventoryBacking backing = activeBackings.get(groupId);
		if (backing != null)
			return backing;

		List<class_1799> stored = SharedInventoryState.getServerState(level).getGroupInventory(groupId);
		if (stored == null)
			return null;
		backing = SharedInventoryBacking.fromSnapshot(stored);
		activeBackings.put(groupId, backing);
		return backing;
	}

	/**
	 * Falls back to the lowest-UUID online member's inventory, which is stored as the group's
	 * contents; returns null when there is no backing and no member is online.
	 */
	private static List<class_1799> snapshotForGroup(class_3218 level, Set<UUID> group) {
		UUID groupId = groupId(group);
		SharedInventoryBacking backing = getBacking(level, groupId);
		if (backing != null)
			return backing.snapshot();

		class_3222 seed = firstOnlinePlayer(level, group);
		if (seed == null)
			return null;

		List<class_1799> snapshot = snapshot(seed.method_31548());
		SharedInventoryState state = SharedInventoryState.getServerState(level);
		state.putGroupInventory(groupId, snapshot);
		state.setBootstrapGroup(groupId, false);
		return snapshot;
	}

	/**
	 * Removes the group from the cache and state and drops its mappings; players' inventories
	 * still point at the old lists until a caller attaches them again or applies a private
	 * snapshot.
	 */
	private static void removeGroup(class_3218 level, UUID groupId) {
		activeBackings.remove(groupId);
		SharedInventoryState state = SharedInventoryState.getServerState(level);
		state.removeGroupInventory(groupId);
		state.setBootstrapGroup(groupId, false);
		playerToGroup.entrySet().removeIf(entry -> entry.getValue().equals(groupId));
	}

	/**
	 * Sorts the caller's list in place. The lowest-id snapshot keeps its layout, and every
	 * non-empty stack from the later sources is added through addToNormalInventory; a single
	 * source is returned as it is, normalized.
	 */
	private static List<class_1799> mergeSources(List<InventorySource> sources, class_3222 overflowTarget) {
		if (sources.isEmpty())
			return emptySnapshot();

		sources.sort(Comparator.comparing(InventorySource::id));
		List<class_1799> merged = SharedInventoryBacking.normalizeSnapshot(sources.get(0).snapshot());
		for (int sourceIndex = 1; sourceIndex < sources.size(); sourceIndex++) {
			for (class_1799 stack : SharedInventoryBacking.normalizeSnapshot(sources.get(sourceIndex).snapshot())) {
				if (stack.method_7960())
					continue;
				class_1799 remainder = addToNormalInventory(merged, stack);
				if (!remainder.method_7960())
					dropOverflow(overflowTarget, remainder);
			}
		}
		return merged;
	}

	// Fills matching stacks first, then the first empty slot of the 36 main inventory slots.
	private static class_1799 addToNormalInventory(List<class_1799> inventory, class_1799 source) {
		// Works on a copy so the source snapshot keeps its contents, while matching entries in
		// inventory are changed in place.
		class_1799 remainder = source.method_7972();
		for (int slot = 0; slot < 36; slot++) {
			class_1799 existing = inventory.get(slot);
			if (!class_1799.method_31577(existing, remainder))
				continue;
			// The move is the room left (method_7914 minus method_7947 of the existing entry),
			// capped by the remainder's method_7947; for example room of 24 and a remainder of 30
			// moves 24 and leaves 6.
			int transfer = Math.min(existing.method_7914() - existing.method_7947(), remainder.method_7947());
			if (transfer <= 0)
				continue;
			existing.method_7933(transfer);
			remainder.method_7934(transfer);
			if (remainder.method_7960())
				return class_1799.field_8037;
		}

		// The whole remainder goes into the first slot whose entry is reported by method_7960;
		// indices from 36 up are never filled here.
		for (int slot = 0; slot < 36; slot++) {
			if (inventory.get(slot).method_7960()) {
				inventory.set(slot, remainder.method_7972());
				return class_1799.field_8037;
			}
		}
		return remainder;
	}

	/**
	 * Throws when no player is available to receive overflow, which callers hit only if a merge
	 * actually overflows.
	 */
	private static void dropOverflow(class_3222 player, class_1799 stack) {
		if (player == null || stack.method_7960())
			throw new IllegalStateException("Shared inventory overflow has no online drop target");

		class_1542 itemEntity = player.method_7328(stack.method_7972(), false);
		if (itemEntity != null) {
			itemEntity.method_6975();
			itemEntity.method_6981(player);
		}
	}

	/**
	 * Each slot is copied with method_7972, so later changes to the live inventory leave the
	 * snapshot as it is.
	 */
	private static List<class_1799> snapshot(class_1661 inventory) {
		List<class_1799> snapshot = new ArrayList<>(inventory.method_5439());
		for (int slot = 0; slot < inventory.method_5439(); slot++)
			snapshot.add(inventory.method_5438(slot).method_7972());
		return SharedInventoryBacking.normalizeSnapshot(snapshot);
	}

	private static List<class_1799> emptySnapshot() {
		return SharedInventoryBacking.normalizeSnapshot(List.of());
	}

	/**
	 * Resends to every online player whose mapping points at this group.
	 */
	private static void broadcastGroup(class_3218 level, UUID groupId) {
		for (class_3222 player : level.method_8503().method_3760().method_14571())
			if (groupId.equals(playerToGroup.get(player.method_5667())))
				broadcastFullInventory(player);
	}

	/**
	 * field_7512 is refreshed separately only when it is a different object from field_7498,
	 * avoiding a duplicate resend.
	 */
	private static void broadcastFullInventory(class_3222 player) {
		player.field_7498.method_37420();
		if (player.field_7512 != player.field_7498)
			player.field_7512.method_37420();
	}

	/**
	 * Picks the online member with the lowest UUID, so the seed and the overflow target are
	 * deterministic.
	 */
	private static class_3222 firstOnlinePlayer(class_3218 level, Set<UUID> group) {
		return group.stream().sorted().map(level.method_8503().method_3760()::method_14602)
				.filter(player -> player != null).findFirst().orElse(null);
	}

	private static Set<UUID> findGroup(UUID playerId) {
		return findGroup(ChainManager.connectedGroups, playerId);
	}

	/**
	 * Returns the first group containing the id, or null if none does.
	 */
	private static Set<UUID> findGroup(List<Set<UUID>> groups, UUID playerId) {
		for (Set<UUID> group : groups)
			if (group.contains(playerId))
				return group;
		return null;
	}

	/**
	 * Example: old group {A,B,C} with after groups {A,B} and {C,D} gives the components {A,B} and
	 * {C}, sorted by group id.
	 */
	private static List<Set<UUID>> componentsForMembers(List<Set<UUID>> groups, Set<UUID> members) {
		List<Set<UUID>> result = new ArrayList<>();
		Set<UUID> covered = new HashSet<>();
		for (Set<UUID> group : groups) {
			if (disjoint(group, members))
				continue;
			Set<UUID> component = new HashSet<>(group);
			component.retainAll(members);
			result.add(Set.copyOf(component));
			covered.addAll(component);
		}
		for (UUID member : members)
			if (!covered.contains(member))
				result.add(Set.of(member));
		result.sort(Comparator.comparing(SharedInventoryManager::groupId));
		return result;
	}

	private static List<Set<UUID>> sortedGroups(List<Set<UUID>> groups) {
		return groups.stream().map(Set::copyOf).sorted(Comparator.comparing(SharedInventoryManager::groupId)).toList();
	}

	/**
	 * The minimum UUID names the group, so a group gets a new id whenever its smallest member
	 * changes; an empty set throws.
	 */
	private static UUID groupId(Set<UUID> group) {
		return group.stream().min(UUID::compareTo).orElseThrow();
	}

	private static boolean disjoint(Set<UUID> first, Set<UUID> second) {
		for (UUID value : first)
			if (second.contains(value))
				return false;
		return true;
	}
}
