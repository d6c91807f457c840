/*
 * Gives InventoryBackingAccess callers read and replace access to class_1661's item list
 * field_7547, plus read-only access to its class_10630 equipment object.
 */
package norverix.mixin;

import net.minecraft.class_10630;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2371;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

import norverix.InventoryBackingAccess;

@Mixin(class_1661.class)
public class InventoryBackingMixin implements InventoryBackingAccess {
	@Shadow
	@Final
	@Mutable
	private class_2371<class_1799> field_7547;

	@Shadow
	@Final
	private class_10630 field_56552;

	@Override
	public class_2371<class_1799> norveRix$getItems() {
		return this.field_7547;
	}

	@Override
	public void norveRix$setItems(class_2371<class_1799> items) {
		this.field_7547 = items;
	}

	@Override
	public class_10630 norveRix$getEquipment() {
		return this.field_56552;
	}
}
