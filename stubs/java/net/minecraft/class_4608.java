// Stand-in for Minecraft 1.21.11's OverlayTexture (not served here).
package net.minecraft;

public final class class_4608 {
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
