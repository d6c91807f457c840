// Stand-in for Minecraft 1.21.11's EntityEquipment (not served here): the stacks in an entity's equipment slots.
package net.minecraft;

import java.util.EnumMap;

public class class_10630 {
    private final EnumMap<class_1304, class_1799> field_55944 = new EnumMap<>(class_1304.class);

    public class_1799 get(class_1304 slot) {
        return field_55944.getOrDefault(slot, class_1799.field_8037);
    }

    public class_1799 put(class_1304 slot, class_1799 stack) {
        class_1799 previous = get(slot);
        field_55944.put(slot, stack);
        return previous;
    }
}
