// Stand-in for Minecraft 1.21.11's ClientWorld (not served here): the world the client renders.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> key) {
        super(key, true);
    }

    public Iterable<class_1297> method_18112() { return entities(); }
}
