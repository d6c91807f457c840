/*
 * Persistent server data for shared inventories. It keeps stack lists keyed by group UUID, stack
 * lists waiting for particular players, two UUID flag sets and an initialized flag. Mutators mark
 * the state through method_80; the removers and the set toggles do so only when the map or set
 * actually changed. Every stack list is copied on the way in and on the way out, so callers never
 * hold the stored stacks. CODEC saves all five fields and rebuilds them through the private
 * constructor.
 */
package norverix;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_3218;
import net.minecraft.class_4844;

public class SharedInventoryState extends class_18 {
	/**
	 * One saved map entry: a UUID key with its list of stacks.
	 */
	private record InventoryEntry(UUID id, List<class_1799> slots) {
		private static final Codec<InventoryEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				class_4844.field_25122.fieldOf("id").forGetter(InventoryEntry::id),
				class_1799.field_49266.listOf().fieldOf("slots").forGetter(InventoryEntry::slots)
		).apply(instance, InventoryEntry::new));
	}

	private final Map<UUID, List<class_1799>> groupInventories = new HashMap<>();
	private final Map<UUID, List<class_1799>> pendingInventories = new HashMap<>();
	private final Set<UUID> mergeOnJoin = new HashSet<>();
	private final Set<UUID> bootstrapGroups = new HashSet<>();
	private boolean initialized;

	public SharedInventoryState() {
	}

	/**
	 * Called only from CODEC. The stack lists are copied again as they go into the maps.
	 */
	private SharedInventoryState(boolean initialized, List<InventoryEntry> groups, List<InventoryEntry> pending, List<UUID> mergeOnJoin, List<UUID> bootstrapGroups) {
		this.initialized = initialized;
		groups.forEach(entry -> this.groupInventories.put(entry.id(), copy(entry.slots())));
		pending.forEach(entry -> this.pendingInventories.put(entry.id(), copy(entry.slots())));
		this.mergeOnJoin.addAll(mergeOnJoin);
		this.bootstrapGroups.addAll(bootstrapGroups);
	}

	/**
	 * Every field is optional and defaults to false or an empty list, so saved data that lacks a
	 * key still loads. The fields in group must come in the same order as the constructor's
	 * parameters.
	 */
	public static final Codec<SharedInventoryState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.BOOL.optionalFieldOf("initialized", false).forGetter(state -> state.initialized),
			InventoryEntry.CODEC.listOf().optionalFieldOf("groups", List.of()).forGetter(state -> entries(state.groupInventories)),
			InventoryEntry.CODEC.listOf().optionalFieldOf("pending", List.of()).forGetter(state -> entries(state.pendingInventories)),
			class_4844.field_25122.listOf().optionalFieldOf("merge_on_join", List.of()).forGetter(state -> List.copyOf(state.mergeOnJoin)),
			class_4844.field_25122.listOf().optionalFieldOf("bootstrap_groups", List.of()).forGetter(state -> List.copyOf(state.bootstrapGroups))
	).apply(instance, SharedInventoryState::new));
	public static final class_10741<SharedInventoryState> TYPE = new class_10741<>("norverix_shared_inventories", SharedInventoryState::new, CODEC, null);

	public static SharedInventoryState getServerState(class_3218 level) {
		// The lookup goes through the level's method_8503 result, so it does not depend on which
		// level is passed in.
		return level.method_8503().method_30002().method_17983().method_17924(TYPE);
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public void setInitialized() {
		this.initialized = true;
		this.method_80();
	}

	/**
	 * Returns null when the group has no snapshot, otherwise a fresh copy.
	 */
	public List<class_1799> getGroupInventory(UUID groupId) {
		List<class_1799> snapshot = this.groupInventories.get(groupId);
		return snapshot == null ? null : copy(snapshot);
	}

	public void putGroupInventory(UUID groupId, List<class_1799> snapshot) {
		this.groupInventories.put(groupId, copy(snapshot));
		this.method_80();
	}

	public void removeGroupInventory(UUID groupId) {
		if (this.groupInventories.remove(groupId) != null) {
			this.method_80();
		}

	}

	public Set<UUID> getGroupIds() {
		return Set.copyOf(this.groupInventories.keySet());
	}

	/**
	 * Removes and returns in one step, so a pending inventory is handed out at most once; null
	 * when none is waiting.
	 */
	public List<class_1799> takePendingInventory(UUID playerId) {
		List<class_1799> snapshot = this.pendingInventories.remove(playerId);
		if (snapshot != null) {
			this.method_80();
		}

		return snapshot == null ? null : copy(snapshot);
	}

	public void putPendingInventory(UUID playerId, List<class_1799> snapshot) {
		this.pendingInventories.put(playerId, copy(snapshot));
		this.method_80();
	}

	public void removePendingInventory(UUID playerId) {
		if (this.pendingInventories.remove(playerId) != null) {
			this.method_80();
		}

	}

	public boolean shouldMergeOnJoin(UUID playerId) {
		return this.mergeOnJoin.contains(playerId);
	}

	public void setMergeOnJoin(UUID playerId, boolean value) {
		// add and remove report whether the set changed, so setting the same value twice marks the
		// state only once.
		boolean changed = value ? this.mergeOnJoin.add(playerId) : this.mergeOnJoin.remove(playerId);
		if (changed) {
			this.method_80();
		}

	}

	public boolean isBootstrapGroup(UUID groupId) {
		return this.bootstrapGroups.contains(groupId);
	}

	public void setBootstrapGroup(UUID groupId, boolean value) {
		boolean changed = value ? this.bootstrapGroups.add(groupId) : this.bootstrapGroups.remove(groupId);
		if (changed) {
			this.method_80();
		}

	}

	/**
	 * Entries are sorted by UUID, so the same contents always save in the same order.
	 */
	private static List<InventoryEntry> entries(Map<UUID, List<class_1799>> inventories) {
		List<InventoryEntry> entries = new ArrayList<>();
		inventories.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> entries.add(new InventoryEntry(entry.getKey(), copy(entry.getValue()))));
		return entries;
	}

	/**
	 * Copies each stack with method_7972 and keeps the original list order.
	 */
	private static List<class_1799> copy(List<class_1799> source) {
		List<class_1799> result = new ArrayList<>(source.size());
		for (class_1799 stack : source) {
			result.add(stack.method_7972());
		}
		return result;
	}
}
