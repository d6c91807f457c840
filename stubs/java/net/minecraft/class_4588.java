// Stand-in for Minecraft 1.21.11's VertexConsumer (not served here).
package net.minecraft;

import org.joml.Matrix4fc;

/**
 * All six methods are abstract in this stub; Minecraft's VertexConsumer has more methods, and
 * makes some of these default methods.
 */
public interface class_4588 {
    class_4588 method_22918(Matrix4fc pose, float x, float y, float z);
    class_4588 method_1336(int red, int green, int blue, int alpha);
    class_4588 method_22913(float u, float v);
    class_4588 method_22922(int overlay);
    class_4588 method_60803(int light);
    class_4588 method_22914(float x, float y, float z);
}
