// Stand-in for Minecraft 1.21.11's SoundEvent (not served here).
package net.minecraft;

public record class_3414(class_2960 id) {
}
