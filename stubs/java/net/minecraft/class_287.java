// Stand-in for Minecraft 1.21.11's BufferBuilder (not served here): keeps each vertex it is given, position through the pose matrix.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4fc;
import org.joml.Vector3f;

/**
 * Keeps vertex objects and checks no elements; the game's builder packs them by vertex format and
 * throws when a vertex lacks a required element.
 */
public class class_287 implements class_4588 {
    public static final class Vertex {
        public Vector3f position;
        public int red, green, blue, alpha, overlay, light;
        public float u, v;
        public Vector3f normal;
    }

    public final List<Vertex> vertices = new ArrayList<>();

    private Vertex current() { return vertices.getLast(); }

    @Override
    public class_4588 method_22918(Matrix4fc pose, float x, float y, float z) {
        Vertex vertex = new Vertex();
        vertex.position = pose.transformPosition(new Vector3f(x, y, z));
        vertices.add(vertex);
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        Vertex vertex = current();
        vertex.red = red;
        vertex.green = green;
        vertex.blue = blue;
        vertex.alpha = alpha;
        return this;
    }

    @Override public class_4588 method_22913(float u, float v) { current().u = u; current().v = v; return this; }
    @Override public class_4588 method_22922(int overlay) { current().overlay = overlay; return this; }
    @Override public class_4588 method_60803(int light) { current().light = light; return this; }
    @Override public class_4588 method_22914(float x, float y, float z) { current().normal = new Vector3f(x, y, z); return this; }
}
