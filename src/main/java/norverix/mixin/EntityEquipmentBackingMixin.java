/*
 * Exposes the private final EnumMap field_55944 of class_10630, keyed by class_1304, through the
 * EntityEquipmentBackingAccess interface so other code can read or replace the whole map.
 */
package norverix.mixin;

import java.util.EnumMap;

import net.minecraft.class_10630;
import net.minecraft.class_1304;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

import norverix.EntityEquipmentBackingAccess;

/**
 * Shadowing the field lets the norveRix$ accessors read and replace this equipment map.
 */
@Mixin(class_10630.class)
public class EntityEquipmentBackingMixin implements EntityEquipmentBackingAccess {
	@Shadow
	@Final
	@Mutable
	private EnumMap<class_1304, class_1799> field_55944;

	@Override
	public EnumMap<class_1304, class_1799> norveRix$getItems() {
		return this.field_55944;
	}

	@Override
	public void norveRix$setItems(EnumMap<class_1304, class_1799> items) {
		// Replaces the map reference itself, so later reads through the getter return the passed
		// map.
		this.field_55944 = items;
	}
}
