// Stand-in for Minecraft 1.21.11's Input (not served here).
package net.minecraft;

public class class_744 {
    public class_10185 field_54155 = class_10185.DEFAULT;
}
