/*
 * Client-side hook at the head of class_636's method_2922 that forces a true result in one case.
 * The position must equal field_3714, and SharedToolWear must report the held stack as the same
 * tool as field_3718 with only new wear. In every other case the hook returns without acting, and
 * the method's own check runs.
 */
package norverix.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import norverix.SharedToolWear;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class MultiPlayerGameModeMixin {
	@Shadow
	@Final
	private class_310 field_3712;

	@Shadow
	private class_2338 field_3714;

	@Shadow
	private class_1799 field_3718;

	// Treat the block as still being broken when the held tool only differs by its shared wear.
	@Inject(method = "method_2922", at = @At("HEAD"), cancellable = true)
	private void norveRix$keepBreakingWornSharedTool(class_2338 pos, CallbackInfoReturnable<Boolean> callback) {
		class_746 player = this.field_3712.field_1724;
		// A null player or a different position leaves the callback untouched, so the original
		// method decides.
		if (player == null || !pos.equals(this.field_3714)) {
			return;
		}

		// The stack from method_6047 is compared with the stack stored in field_3718, and
		// SharedToolWear decides whether they differ only in wear.
		if (SharedToolWear.isSameToolWithNewWear(player.method_6047(), this.field_3718)) {
			// Setting a return value on the cancellable callback skips the rest of the method and
			// makes it return true.
			callback.setReturnValue(true);
		}
	}
}
