// Stand-in for Minecraft 1.21.11's Uuids (not served here): UUID codecs for packets and saved data.
package net.minecraft;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;

import java.util.UUID;

public final class class_4844 {
    public static final class_9139<class_2540, UUID> field_48453 = class_9139.of(
            (buf, id) -> { buf.writeLong(id.getMostSignificantBits()); buf.writeLong(id.getLeastSignificantBits()); },
            buf -> new UUID(buf.readLong(), buf.readLong()));

    /** Saved as four ints, most significant first. */
    public static final Codec<UUID> field_25122 = Codec.of(id -> {
        // This stub always builds a Gson JsonArray; Minecraft's codec writes an int stream through
        // whatever ops it is given.
        JsonArray ints = new JsonArray();
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        for (long part : new long[] {most >> 32, most, least >> 32, least}) ints.add((int) part);
        return ints;
    }, json -> {
        JsonArray ints = json.getAsJsonArray();
        // This stub throws on a wrong length, where Minecraft's codec returns an error result.
        if (ints.size() != 4) throw new IllegalArgumentException("A UUID needs 4 ints, got " + ints.size());
        long most = ((long) ints.get(0).getAsInt() << 32) | (ints.get(1).getAsInt() & 0xFFFFFFFFL);
        long least = ((long) ints.get(2).getAsInt() << 32) | (ints.get(3).getAsInt() & 0xFFFFFFFFL);
        return new UUID(most, least);
    });

    private class_4844() {
    }
}
