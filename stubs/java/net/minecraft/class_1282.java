// Stand-in for Minecraft 1.21.11's DamageSource (not served here): a damage type name and the entity behind it.
package net.minecraft;

public record class_1282(String type, class_1297 attacker) {
    public class_1297 method_5529() { return attacker; }
}
