// Stand-in for Minecraft 1.21.11's Monster (not served here): marks hostile mobs.
package net.minecraft;

public interface class_1569 {
}
