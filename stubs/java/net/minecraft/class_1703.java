// Stand-in for Minecraft 1.21.11's ScreenHandler (not served here): resending copies the inventory as the client last got it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    private final class_1661 inventory;
    /** The inventory as last sent to the client, kept so a run can read it. */
    public List<class_1799> sentToClient = List.of();

    public class_1703(class_1661 inventory) {
        this.inventory = inventory;
    }

    public void method_37420() {
        List<class_1799> sent = new ArrayList<>();
        for (int slot = 0; slot < inventory.method_5439(); slot++) sent.add(inventory.method_5438(slot).method_7972());
        sentToClient = sent;
    }
}
