// Stand-in for Minecraft 1.21.11's PacketByteBuf (not served here): a growable byte buffer read in write order.
package net.minecraft;

import java.nio.ByteBuffer;

public class class_2540 {
    private ByteBuffer bytes = ByteBuffer.allocate(64);
    private int readIndex;

    public class_2540() {
    }

    /** A buffer holding what another buffer had written, ready to be read. */
    public class_2540(byte[] written) {
        bytes = ByteBuffer.wrap(written.clone());
        bytes.position(written.length);
    }

    public byte[] writtenBytes() {
        byte[] out = new byte[bytes.position()];
        bytes.get(0, out);
        return out;
    }

    private ByteBuffer room(int size) {
        if (bytes.remaining() < size) {
            ByteBuffer larger = ByteBuffer.allocate(Math.max(bytes.capacity() * 2, bytes.position() + size));
            larger.put(bytes.flip());
            bytes = larger;
        }
        return bytes;
    }

    private int take(int size) {
        if (readIndex + size > bytes.position()) throw new IndexOutOfBoundsException("Read past the written bytes");
        int index = readIndex;
        readIndex += size;
        return index;
    }

    public void writeDouble(double value) { room(8).putDouble(value); }
    public double readDouble() { return bytes.getDouble(take(8)); }
    public void writeLong(long value) { room(8).putLong(value); }
    public long readLong() { return bytes.getLong(take(8)); }
    public void writeInt(int value) { room(4).putInt(value); }
    public int readInt() { return bytes.getInt(take(4)); }
    public void writeBoolean(boolean value) { room(1).put((byte) (value ? 1 : 0)); }
    public boolean readBoolean() { return bytes.get(take(1)) != 0; }
}
