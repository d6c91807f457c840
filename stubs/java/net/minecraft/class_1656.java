// Stand-in for Minecraft 1.21.11's PlayerAbilities (not served here).
package net.minecraft;

public class class_1656 {
    public boolean field_7479;
}
