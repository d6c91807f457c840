// Stand-in for Minecraft 1.21.11's ComponentType (not served here).
package net.minecraft;

public record class_9331<T>(String name) {
}
