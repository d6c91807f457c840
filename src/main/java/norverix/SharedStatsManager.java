package norverix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * With SHARE_VITALITY on, the online living members of each connected group keep one health and
 * one food level.
 */
public final class SharedStatsManager {
	private record SharedStats(float health, int food, List<class_3222> members) {
	}

	private static final int MAX_FOOD = 20;

	/**
	 * The group's last shared values, keyed by the group's members. A group whose members change
	 * starts from its lowest values again.
	 */
	private static final Map<Set<UUID>, SharedStats> groupStats = new HashMap<>();

	private SharedStatsManager() {
	}

	public static void tick(class_3218 level) {
		if (!level.method_64395().method_76185(ModGameRules.SHARE_VITALITY)) {
			groupStats.clear();
			return;
		}

		Map<Set<UUID>, SharedStats> current = new HashMap<>();
		// A copy, because a death below regroups connectedGroups in place.
		for (Set<UUID> group : List.copyOf(ChainManager.connectedGroups)) {
			List<class_3222> members = onlineLivingMembers(level, group);
			if (members.isEmpty())
				continue;
			SharedStats shared = groupStats.get(group);
			// Only members already online and living at the last tick bring a change; one who
			// joins or respawns takes the group's values. With none of them, the lowest values stand.
			List<class_3222> stayed = shared == null ? List.of() : members.stream().filter(shared.members()::contains).toList();
			if (stayed.isEmpty())
				shared = lowest(members);

			// Each member's change since the last shared value is added to it, so a hit on one
			// member and food eaten by another both reach everyone.
			float health = shared.health();
			int food = shared.food();
			for (class_3222 member : stayed) {
				health += member.method_6032() - shared.health();
				food += member.method_7344().method_7586() - shared.food();
			}
			if (health <= 0.0F) {
				// A shared loss to 0 is a death: the hardest hit member dies and the AFTER_DEATH
				// handler takes the others along.
				class_3222 hardestHit = Collections.min(members, Comparator.comparingDouble(class_3222::method_6032));
				hardestHit.method_5768(hardestHit.method_51469());
				continue;
			}
			SharedStats result = new SharedStats(Math.min(health, lowestMaxHealth(members)), Math.clamp(food, 0, MAX_FOOD), members);
			apply(members, result);
			current.put(Set.copyOf(group), result);
		}
		groupStats.clear();
		groupStats.putAll(current);
	}

	/** Brings every online living member down to the group's lowest health and food level. */
	public static void syncGroupToLowest(class_3218 level, Set<UUID> group) {
		if (!level.method_64395().method_76185(ModGameRules.SHARE_VITALITY))
			return;

		List<class_3222> members = onlineLivingMembers(level, group);
		if (members.isEmpty())
			return;
		SharedStats lowest = lowest(members);
		apply(members, lowest);
		groupStats.put(Set.copyOf(group), lowest);
	}

	private static List<class_3222> onlineLivingMembers(class_3218 level, Set<UUID> group) {
		List<class_3222> members = new ArrayList<>();
		for (UUID id : group) {
			class_3222 player = level.method_8503().method_3760().method_14602(id);
			if (player != null && player.method_5805())
				members.add(player);
		}
		return members;
	}

	private static SharedStats lowest(List<class_3222> members) {
		float health = Float.MAX_VALUE;
		int food = Integer.MAX_VALUE;
		for (class_3222 member : members) {
			health = Math.min(health, member.method_6032());
			food = Math.min(food, member.method_7344().method_7586());
		}
		return new SharedStats(health, food, members);
	}

	private static float lowestMaxHealth(List<class_3222> members) {
		float max = Float.MAX_VALUE;
		for (class_3222 member : members)
			max = Math.min(max, member.method_6063());
		return max;
	}

	private static void apply(List<class_3222> members, SharedStats stats) {
		for (class_3222 member : members) {
			member.method_6033(stats.health());
			member.method_7344().method_7580(stats.food());
		}
	}
}
