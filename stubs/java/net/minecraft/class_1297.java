// Stand-in for Minecraft 1.21.11's Entity (not served here): position, last position, velocity, pose, vehicle and passengers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1297 {
    private class_1937 world;
    private final UUID uuid;
    private class_243 pos = class_243.field_1353;
    private class_243 velocity = class_243.field_1353;
    public double field_6038;
    public double field_5971;
    public double field_5989;
    public boolean field_5976;
    public int field_6012;
    private boolean onGround;
    private boolean touchingWater;
    private boolean inLava;
    private boolean removed;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    private class_4050 pose = class_4050.field_18076;
    private final float width;
    private final float height;
    private float yaw;
    private float pitch;
    private int portalCooldown;

    protected class_1297(class_1937 world, UUID uuid, float width, float height) {
        this.world = world;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
    }

    public UUID method_5667() { return uuid; }
    public class_1937 method_73183() { return world; }
    void setWorld(class_1937 world) { this.world = world; }

    public class_243 method_73189() { return pos; }
    public double method_23317() { return pos.field_1352; }
    public double method_23318() { return pos.field_1351; }
    public double method_23321() { return pos.field_1350; }
    public class_2338 method_24515() { return class_2338.method_49638(pos); }

    public void method_5814(double x, double y, double z) { pos = new class_243(x, y, z); }

    /** Keeps the current position as the last one, as the end of a tick does. */
    public void updateLastPosition() {
        field_6038 = pos.field_1352;
        field_5971 = pos.field_1351;
        field_5989 = pos.field_1350;
    }

    public class_243 method_61411() { return new class_243(field_6038, field_5971, field_5989); }

    public class_243 method_30950(float tickDelta) {
        class_243 last = method_61411();
        return last.method_1019(pos.method_1020(last).method_1021(tickDelta));
    }

    /**
     * Moves by the full vector, ignoring the movement type and any collision, unlike Minecraft,
     * which clips movement against blocks.
     */
    public void method_5784(class_1313 type, class_243 movement) { pos = pos.method_1019(movement); }

    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }
    public void method_18800(double x, double y, double z) { method_18799(new class_243(x, y, z)); }

    public boolean method_24828() { return onGround; }
    public void method_24830(boolean onGround) { this.onGround = onGround; }
    public boolean method_5799() { return touchingWater; }
    public void setTouchingWater(boolean touchingWater) { this.touchingWater = touchingWater; }
    public boolean method_5771() { return inLava; }
    public void setInLava(boolean inLava) { this.inLava = inLava; }

    public class_1297 method_5854() { return vehicle; }
    public boolean method_5765() { return vehicle != null; }
    public List<class_1297> method_5685() { return List.copyOf(passengers); }
    public boolean method_5782() { return !passengers.isEmpty(); }

    /**
     * Refuses when already riding, whereas Minecraft first dismounts the old vehicle; no
     * passenger-limit or canStartRiding checks run here.
     */
    public boolean method_5804(class_1297 newVehicle) {
        if (newVehicle == this || vehicle != null) return false;
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        return true;
    }

    /**
     * Gives the first living passenger, while Minecraft's base entity returns null and leaves
     * control to subclasses.
     */
    public class_1309 method_5642() {
        return !passengers.isEmpty() && passengers.getFirst() instanceof class_1309 living ? living : null;
    }

    public class_4050 method_18376() { return pose; }
    public void method_18380(class_4050 pose) { this.pose = pose; }
    /**
     * Derived from the pose here; Minecraft reads a separate sneaking flag.
     */
    public boolean method_18276() { return pose == class_4050.field_18081; }
    public float method_17682() { return height; }

    public class_238 method_5829() {
        return new class_238(pos.field_1352 - width / 2, pos.field_1351, pos.field_1350 - width / 2,
                pos.field_1352 + width / 2, pos.field_1351 + method_17682(), pos.field_1350 + width / 2);
    }

    public double method_5858(class_1297 other) { return pos.method_1025(other.pos); }
    public float method_5739(class_1297 other) { return (float) pos.method_1022(other.pos); }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void setAngles(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /**
     * Always 300 here; in Minecraft players get a shorter default cooldown.
     */
    public void method_30229() { portalCooldown = 300; }
    public int portalCooldown() { return portalCooldown; }

    public boolean method_5805() { return !removed; }
    public void method_5650() {
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    public void method_5768(class_3218 world) { method_5650(); }

    public boolean method_64397(class_3218 world, class_1282 source, float amount) { return false; }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, sound, class_3419.field_15248, volume, pitch);
    }
}
