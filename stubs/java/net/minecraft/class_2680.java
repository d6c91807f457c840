// Stand-in for Minecraft 1.21.11's BlockState (not served here): a block with its age property.
package net.minecraft;

public record class_2680(class_2248 block, int age) {
    public class_2248 method_26204() { return block; }
    public boolean method_26215() { return block == class_2246.field_10124; }

    public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) {
        return block.collisionShape();
    }

    @Override
    public boolean equals(Object o) { return this == o; }

    @Override
    public int hashCode() { return System.identityHashCode(this); }
}
