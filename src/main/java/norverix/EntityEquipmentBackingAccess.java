/*
 * Declares get and set access to an equipment map of class_1799 values keyed by class_1304.
 */
package norverix;

import java.util.EnumMap;

import net.minecraft.class_1304;
import net.minecraft.class_1799;

/**
 * Access to an entity's equipment map.
 */
public interface EntityEquipmentBackingAccess {
    EnumMap<class_1304, class_1799> norveRix$getItems();

    void norveRix$setItems(EnumMap<class_1304, class_1799> items);
}
