package norverix;

import net.minecraft.class_10630;
import net.minecraft.class_1799;
import net.minecraft.class_2371;

/**
 * Access to a player inventory's item list and equipment.
 */
public interface InventoryBackingAccess {
    /**
     * Prefixed names keep these accessors apart from the inventory's own members.
     */
    class_2371<class_1799> norveRix$getItems();
    void norveRix$setItems(class_2371<class_1799> items);
    class_10630 norveRix$getEquipment();
}
