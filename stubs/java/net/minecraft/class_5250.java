// Stand-in for Minecraft 1.21.11's MutableText (not served here).
package net.minecraft;

public class class_5250 extends class_2561 {
    class_5250(String string) {
        super(string);
    }
}
