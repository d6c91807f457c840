// Stand-in for Minecraft 1.21.11's RenderTickCounter (not served here): the frame's tick progress and length.
package net.minecraft;

public class class_9779 {
    private float tickProgress = 1.0F;
    private float deltaTicks = 1.0F;

    public float method_60637(boolean ignoreFreeze) { return tickProgress; }
    public float method_60638() { return deltaTicks; }

    public void set(float tickProgress, float deltaTicks) {
        this.tickProgress = tickProgress;
        this.deltaTicks = deltaTicks;
    }
}
