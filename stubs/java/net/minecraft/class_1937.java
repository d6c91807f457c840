// Stand-in for Minecraft 1.21.11's World (not served here): blocks, entities, time, light and sounds of one dimension.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Keeps one dimension's non-air blocks in a map and its entities in a list. Setting a block
 * ignores the flags, so no neighbor updates run. Breaking one drops the block's fixed drops at its
 * center, whatever the breaker holds, with no break effect. Light is worked out on each call: sky
 * light is 15 or 0 with no sideways spread, and block light falls by Manhattan distance straight
 * through solid blocks, unlike Minecraft's light engine. Sounds are only recorded, and time moves
 * only through advanceTime.
 */
public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = dimension("overworld");
    public static final class_5321<class_1937> field_25180 = dimension("the_nether");
    public static final int BOTTOM_Y = -64;
    public static final int TOP_Y = 320;

    /** A sound this world played, kept so a run can read it. */
    public record PlayedSound(class_3414 sound, double x, double y, double z) {
    }

    public final List<PlayedSound> playedSounds = new ArrayList<>();
    private final class_5321<class_1937> key;
    private final boolean client;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final class_8109 damageSources = new class_8109();
    private long time;

    protected class_1937(class_5321<class_1937> key, boolean client) {
        this.key = key;
        this.client = client;
    }

    private static class_5321<class_1937> dimension(String path) {
        return class_5321.of(class_2960.method_60655("minecraft", "dimension"), class_2960.method_60655("minecraft", path));
    }

    public class_5321<class_1937> method_27983() { return key; }
    public boolean method_8608() { return client; }
    public long method_75260() { return time; }
    public void advanceTime() { time++; }
    public class_8109 method_48963() { return damageSources; }

    public boolean method_8477(class_2338 pos) {
        return pos.method_10264() >= BOTTOM_Y && pos.method_10264() < TOP_Y;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (!method_8477(pos)) return false;
        if (state.method_26215()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        if (drop) {
            for (class_1799 stack : state.method_26204().drops(state)) {
                method_8649(new class_1542(this, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
            }
        }
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        return entities.add(entity);
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public List<class_1297> entities() { return entities; }

    public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : List.copyOf(entities)) {
            T cast = filter.method_31796(entity);
            if (cast != null && entity.method_5829().method_994(box) && predicate.test(cast)) found.add(cast);
        }
        return found;
    }

    public class_1657 method_18470(UUID id) {
        for (class_1297 entity : entities)
            if (entity instanceof class_1657 player && player.method_5667().equals(id)) return player;
        return null;
    }

    /** The collision shapes, in world coordinates, of the blocks that meet the box. */
    public Iterable<class_265> method_20812(class_1297 entity, class_238 box) {
        List<class_265> shapes = new ArrayList<>();
        for (int x = (int) Math.floor(box.field_1323); x <= (int) Math.floor(box.field_1320); x++)
            for (int y = (int) Math.floor(box.field_1322); y <= (int) Math.floor(box.field_1325); y++)
                for (int z = (int) Math.floor(box.field_1321); z <= (int) Math.floor(box.field_1324); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    List<class_238> meeting = new ArrayList<>();
                    for (class_238 local : method_8320(pos).method_26194(this, pos, class_3726.method_16194()).method_1090())
                        if (local.method_996(pos).method_994(box)) meeting.add(local.method_996(pos));
                    if (!meeting.isEmpty()) shapes.add(new class_265(meeting));
                }
        return shapes;
    }

    /** Sky light is full under open sky and none under a collidable block; block light fades one level a block from each light source. */
    public int method_8314(class_1944 type, class_2338 pos) {
        if (type == class_1944.field_9284) {
            for (int y = pos.method_10264() + 1; y < TOP_Y; y++) {
                class_2338 above = new class_2338(pos.method_10263(), y, pos.method_10260());
                if (!method_8320(above).method_26194(this, above, class_3726.method_16194()).method_1110()) return 0;
            }
            return 15;
        }
        int light = 0;
        for (Map.Entry<class_2338, class_2680> entry : blocks.entrySet()) {
            class_2338 source = entry.getKey();
            int distance = Math.abs(source.method_10263() - pos.method_10263()) + Math.abs(source.method_10264() - pos.method_10264())
                    + Math.abs(source.method_10260() - pos.method_10260());
            light = Math.max(light, entry.getValue().method_26204().luminance() - distance);
        }
        return light;
    }

    public void method_43128(class_1297 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        playedSounds.add(new PlayedSound(sound, x, y, z));
    }
}
