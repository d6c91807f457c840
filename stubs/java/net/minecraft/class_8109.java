// Stand-in for Minecraft 1.21.11's DamageSources (not served here).
package net.minecraft;

public class class_8109 {
    public class_1282 method_48802(class_1657 player) { return new class_1282("player", player); }
    public class_1282 method_48830() { return new class_1282("genericKill", null); }
}
