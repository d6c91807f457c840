// Stand-in for Minecraft 1.21.11's PlayerScreenHandler (not served here).
package net.minecraft;

public class class_1723 extends class_1703 {
    public class_1723(class_1661 inventory) {
        super(inventory);
    }
}
