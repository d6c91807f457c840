// Stand-in for Minecraft 1.21.11's LivingEntity (not served here): health, damage and death, equipment, body yaw and knockback.
package net.minecraft;

import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

/**
 * Health is clamped to zero through the maximum, and damage comes straight off it with no armor,
 * resistances or invulnerability time. On death only the Fabric AFTER_DEATH event fires, on a
 * server world, where Minecraft's LivingEntity also drops loot. Knockback ignores knockback
 * resistance, and a hand swing only sets a flag.
 */
public abstract class class_1309 extends class_1297 {
    protected final class_10630 equipment = new class_10630();
    private float health;
    private final float maxHealth;
    private class_1282 recentDamageSource;
    public float field_6220;
    public float field_6283;
    public boolean handSwinging;

    protected class_1309(class_1937 world, UUID uuid, float width, float height, float maxHealth) {
        super(world, uuid, width, height);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.clamp(health, 0.0F, maxHealth); }
    public float method_6063() { return maxHealth; }
    public class_1282 method_6081() { return recentDamageSource; }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0.0F; }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805() || amount <= 0.0F) return false;
        recentDamageSource = source;
        method_6033(health - amount);
        if (health <= 0.0F) method_6078(source);
        return true;
    }

    @Override
    public void method_5768(class_3218 world) {
        method_64397(world, world.method_48963().method_48830(), Float.MAX_VALUE);
    }

    public void method_6078(class_1282 source) {
        if (method_73183() instanceof class_3218) ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }

    public void method_6005(double strength, double x, double z) {
        if (strength <= 0.0) return;
        class_243 away = new class_243(x, 0.0, z).method_1029().method_1021(strength);
        class_243 velocity = method_18798();
        method_18800(velocity.field_1352 / 2.0 - away.field_1352,
                method_24828() ? Math.min(0.4, velocity.field_1351 / 2.0 + strength) : velocity.field_1351,
                velocity.field_1350 / 2.0 - away.field_1350);
    }

    public class_1799 method_5998(class_1268 hand) {
        return equipment.get(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        equipment.put(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }
    public void method_23667(class_1268 hand, boolean fromServer) { handSwinging = true; }
    public boolean method_6128() { return method_18376() == class_4050.field_18077; }
    /** The bed's facing while sleeping in one; the stand-in world has no beds. */
    public class_2350 method_18401() { return null; }
}
