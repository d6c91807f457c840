/*
 * Hooks the start of class_3222's method_6078 so SharedInventoryManager.beforePlayerDeath runs
 * before any of that method's own code.
 */
package norverix.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import norverix.SharedInventoryManager;

@Mixin(class_3222.class)
public class ServerPlayerMixin {
	@Inject(method = "method_6078", at = @At("HEAD"))
	private void onDie(class_1282 damageSource, CallbackInfo ci) {
		// The double cast is needed because the mixin class is not declared as a subtype of
		// class_3222, although this is the target instance at runtime.
		class_3222 player = (class_3222) (Object) this;
		SharedInventoryManager.beforePlayerDeath(player);
	}
}
