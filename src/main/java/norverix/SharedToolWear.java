/*
 * Decides whether two stacks are the same item and differ only in the field_49629 component. It
 * strips that component from copies of both stacks and compares what remains.
 */
package norverix;

import net.minecraft.class_1799;
import net.minecraft.class_9334;

public final class SharedToolWear {
	private SharedToolWear() {
	}

	public static boolean isSameToolWithNewWear(class_1799 current, class_1799 previous) {
		// Empty stacks, a current stack that fails method_7963, or a failed method_7984 check all
		// return false before anything is copied.
		if (current.method_7960() || previous.method_7960() || !current.method_7963() || !class_1799.method_7984(current, previous)) {
			return false;
		}

		return class_1799.method_31577(withoutWear(current), withoutWear(previous));
	}

	private static class_1799 withoutWear(class_1799 stack) {
		class_1799 unworn = stack.method_7972();
		unworn.method_57381(class_9334.field_49629);
		return unworn;
	}
}
