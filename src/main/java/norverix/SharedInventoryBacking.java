/*
 * Holds 36 main slots plus an equipment map, built from one flat list of stacks, and reports
 * changes by comparing flat copies. fromSnapshot pads or trims the source through
 * normalizeSnapshot, then fills both structures with copies. The constructor records the first
 * snapshot as the baseline, and observeChanges compares each new snapshot against it. items() and
 * equipment() hand out the live structures, so edits through them are detected on the next
 * observeChanges.
 */
package norverix;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2371;

/**
 * Shared inventory storage: the main item list and the equipment map, with
 * change tracking by snapshot comparison.
 */
final class SharedInventoryBacking {
    private final class_2371<class_1799> items;
    private final EnumMap<class_1304, class_1799> equipment;
    private List<class_1799> lastObserved;

    private SharedInventoryBacking(class_2371<class_1799> items,
                                   EnumMap<class_1304, class_1799> equipment) {
        this.items = items;
        this.equipment = equipment;
        // Taking the baseline here means an unchanged backing reports no change on its first
        // observeChanges.
        this.lastObserved = snapshot();
    }

    static SharedInventoryBacking fromSnapshot(List<class_1799> source) {
        List<class_1799> snapshot = normalizeSnapshot(source);
        class_2371<class_1799> items = class_2371.method_10213(36, class_1799.field_8037);
        EnumMap<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
        // Each slot gets a method_7972 copy, so changes to the source list do not reach this
        // backing.
        for (int slot = 0; slot < 36; slot++) items.set(slot, snapshot.get(slot).method_7972());
        // Equipment slots are read at the integer keys of class_1661.field_56551; empty stacks are
        // left out of the map.
        for (var entry : class_1661.field_56551.int2ObjectEntrySet()) {
            class_1799 stack = snapshot.get(entry.getIntKey());
            if (!stack.method_7960()) equipment.put(entry.getValue(), stack.method_7972());
        }
        return new SharedInventoryBacking(items, equipment);
    }

    static List<class_1799> normalizeSnapshot(List<class_1799> source) {
        var result = new ArrayList<class_1799>(36 + class_1661.field_56551.size());
        // Example: a 10-entry source fills slots 10 onward with field_8037, and entries past the
        // expected size are dropped.
        for (int slot = 0; slot < 36 + class_1661.field_56551.size(); slot++) {
            result.add(slot < source.size() ? source.get(slot).method_7972() : class_1799.field_8037);
        }
        return result;
    }

    class_2371<class_1799> items() {
        return items;
    }

    EnumMap<class_1304, class_1799> equipment() {
        return equipment;
    }

    // Copies of the 36 main slots followed by the equipment slots in inventory slot order.
    List<class_1799> snapshot() {
        var result = new ArrayList<class_1799>(36 + class_1661.field_56551.size());
        for (class_1799 stack : items) result.add(stack.method_7972());
        // Equipment slots without a map entry are written as field_8037, so the snapshot always
        // has the full length.
        for (int slot = 36; slot < 36 + class_1661.field_56551.size(); slot++) {
            class_1304 equipmentSlot = class_1661.field_56551.get(slot);
            result.add(equipment.getOrDefault(equipmentSlot, class_1799.field_8037).method_7972());
        }
        return result;
    }

    boolean observeChanges() {
        List<class_1799> current = snapshot();
        // On a match the old baseline is kept; only a real difference replaces it and returns
        // true.
        if (snapshotsMatch(lastObserved, current)) return false;
        lastObserved = current;
        return true;
    }

    private static boolean snapshotsMatch(List<class_1799> first,
                                          List<class_1799> second) {
        // Lists of different length count as changed.
        if (first.size() != second.size()) return false;
        for (int slot = 0; slot < first.size(); slot++) {
            if (!class_1799.method_7973(first.get(slot), second.get(slot))) return false;
        }
        return true;
    }
}
