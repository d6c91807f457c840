// Stand-in for Minecraft 1.21.11's Camera (not served here).
package net.minecraft;

public class class_4184 {
    private class_243 pos = class_243.field_1353;

    public class_243 method_71156() { return pos; }
    public void setPos(class_243 pos) { this.pos = pos; }
}
