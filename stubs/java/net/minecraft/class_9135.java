// Stand-in for Minecraft 1.21.11's PacketCodecs (not served here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9135 {
    public static final class_9139<class_2540, Double> field_48553 = class_9139.of(class_2540::writeDouble, class_2540::readDouble);
    public static final class_9139<class_2540, Boolean> field_48547 = class_9139.of(class_2540::writeBoolean, class_2540::readBoolean);

    private class_9135() {
    }

    public static <B extends class_2540, V> class_9139.ResultFunction<B, V, List<V>> method_58000(int maxSize) {
        return codec -> class_9139.of((buf, list) -> {
            // This stub throws IllegalArgumentException for a list over the limit, where Minecraft
            // throws an encoder or decoder exception.
            if (list.size() > maxSize) throw new IllegalArgumentException("List too long: " + list.size() + " > " + maxSize);
            // This stub writes the size as a fixed four-byte int, where Minecraft writes a VarInt.
            buf.writeInt(list.size());
            for (V value : list) codec.encode(buf, value);
        }, buf -> {
            int size = buf.readInt();
            if (size > maxSize) throw new IllegalArgumentException("List too long: " + size + " > " + maxSize);
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) list.add(codec.decode(buf));
            return list;
        });
    }
}
