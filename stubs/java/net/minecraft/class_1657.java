// Stand-in for Minecraft 1.21.11's PlayerEntity (not served here): profile, inventory, hunger, abilities, game mode and chat.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Sent messages are kept in a list and printed rather than sent to a client. Dropping an item
 * spawns it 1.5 blocks above the feet and ignores retainOwnership, so no thrower is set, unlike
 * Minecraft, which marks the player as thrower. The main hand reads and writes the selected
 * inventory slot.
 */
public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory;
    private final class_1702 hungerManager = new class_1702();
    private final class_1656 abilities = new class_1656();
    private class_1934 gameMode = class_1934.field_9215;
    public final class_1723 field_7498;
    public class_1703 field_7512;
    /** Every message this player was sent, kept so a run can read it. */
    public final List<class_2561> messages = new ArrayList<>();

    public class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.id(), 0.6F, 1.8F, 20.0F);
        this.profile = profile;
        this.inventory = new class_1661(this, equipment);
        this.field_7498 = new class_1723(inventory);
        this.field_7512 = field_7498;
    }

    public GameProfile method_7334() { return profile; }
    public class_2561 method_5477() { return class_2561.method_43470(profile.name()); }
    public class_1661 method_31548() { return inventory; }
    public class_1702 method_7344() { return hungerManager; }
    public class_1656 method_31549() { return abilities; }
    public class_1934 method_68876() { return gameMode; }
    public boolean method_68878() { return gameMode.method_8386(); }
    public void setGameMode(class_1934 gameMode) { this.gameMode = gameMode; }

    @Override
    public float method_17682() {
        return switch (method_18376()) {
            case field_18081 -> 1.5F;
            case field_18077, field_18079 -> 0.6F;
            case field_18078 -> 0.2F;
            default -> super.method_17682();
        };
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.method_7391() : super.method_5998(hand);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) inventory.method_5447(inventory.selectedSlot, stack);
        else super.method_6122(hand, stack);
    }

    public void method_64398(class_2561 message) {
        messages.add(message);
        System.out.println("[to " + profile.name() + "] " + message.getString());
    }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(method_73183(), method_23317(), method_23318() + 1.5, method_23321(), stack);
        method_73183().method_8649(item);
        return item;
    }
}
