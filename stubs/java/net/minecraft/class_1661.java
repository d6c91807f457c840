// Stand-in for Minecraft 1.21.11's PlayerInventory (not served here): 36 main slots, then equipment at 36 to 40.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

/**
 * Inserting a stack merges it into any matching main slot from slot 0, then fills the first empty
 * slot. Minecraft's inventory tries the selected and offhand slots first. Armor and offhand slots
 * 36 to 40 are stored in the player's shared equipment map.
 */
public class class_1661 {
    public static final Int2ObjectMap<class_1304> field_56551 = new Int2ObjectArrayMap<>(new int[] {36, 37, 38, 39, 40},
            new class_1304[] {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169, class_1304.field_6171});

    private final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    private final class_10630 field_56552;
    private final class_1657 player;
    public int selectedSlot;

    public class_1661(class_1657 player, class_10630 equipment) {
        this.player = player;
        this.field_56552 = equipment;
    }

    public int method_5439() { return field_7547.size() + field_56551.size(); }

    public class_1799 method_5438(int slot) {
        return slot < field_7547.size() ? field_7547.get(slot) : field_56552.get(field_56551.get(slot));
    }

    public void method_5447(int slot, class_1799 stack) {
        if (slot < field_7547.size()) field_7547.set(slot, stack);
        else field_56552.put(field_56551.get(slot), stack);
    }

    public class_1799 method_7391() { return field_7547.get(selectedSlot); }

    /** Adds the stack to matching stacks, then to the first empty main slot; what fits leaves the given stack. */
    public boolean method_7394(class_1799 stack) {
        for (int slot = 0; slot < field_7547.size() && !stack.method_7960(); slot++) {
            class_1799 existing = field_7547.get(slot);
            if (!existing.method_7960() && class_1799.method_31577(existing, stack)) {
                int moved = Math.min(existing.method_7914() - existing.method_7947(), stack.method_7947());
                existing.method_7933(moved);
                stack.method_7934(moved);
            }
        }
        for (int slot = 0; slot < field_7547.size() && !stack.method_7960(); slot++) {
            if (field_7547.get(slot).method_7960()) {
                field_7547.set(slot, stack.method_7972());
                stack.method_7939(0);
            }
        }
        return stack.method_7960();
    }

    public void method_7388() {
        for (int slot = 0; slot < method_5439(); slot++) {
            class_1799 stack = method_5438(slot);
            if (!stack.method_7960()) {
                player.method_7328(stack, true);
                method_5447(slot, class_1799.field_8037);
            }
        }
    }
}
