// Stand-in for Minecraft 1.21.11's RenderLayer (not served here): a layer named by its kind and texture.
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
}
