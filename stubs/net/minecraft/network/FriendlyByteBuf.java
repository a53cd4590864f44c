// Stand-in for the host class net.minecraft.network.FriendlyByteBuf (not the game's code): a growable byte buffer with
// the reads and writes that the mod's payload codecs call.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import net.minecraft.core.BlockPos;

/**
 * Unlike the game's class, this is not a Netty ByteBuf, so the many ByteBuf reads and writes it
 * would inherit are missing here.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;
    private byte[] data = new byte[64];
    private int writer, reader;

    public int readableBytes() {
        return writer - reader;
    }

    private void put(int b) {
        if (writer == data.length) data = Arrays.copyOf(data, writer * 2);
        data[writer++] = (byte) b;
    }

    private int take() {
        if (reader >= writer) throw new IndexOutOfBoundsException("Read past the end of the buffer (" + writer + " bytes)");
        return data[reader++] & 0xFF;
    }

    public void writeBoolean(boolean v) {
        put(v ? 1 : 0);
    }

    public boolean readBoolean() {
        return take() != 0;
    }

    public void writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) put(v >>> s);
    }

    public int readInt() {
        return take() << 24 | take() << 16 | take() << 8 | take();
    }

    /**
     * Private here, while the game's writeLong and readLong are public ByteBuf methods.
     */
    private void writeLong(long v) {
        writeInt((int) (v >>> 32));
        writeInt((int) v);
    }

    private long readLong() {
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            put(v & 0x7F | 0x80);
            v >>>= 7;
        }
        put(v);
    }

    public int readVarInt() {
        int v = 0;
        for (int i = 0; i < 5; i++) {
            int b = take();
            v |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public void writeUtf(String s) {
        writeUtf(s, MAX_STRING);
    }

    public void writeUtf(String s, int max) {
        if (s.length() > max) throw new IllegalStateException("String too big (" + s.length() + " > " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(b.length);
        for (byte x : b) put(x);
    }

    public String readUtf() {
        return readUtf(MAX_STRING);
    }

    public String readUtf(int max) {
        int n = readVarInt();
        if (n < 0 || n > max * 3 || n > readableBytes()) throw new IllegalStateException("Bad string length " + n);
        String s = new String(data, reader, n, StandardCharsets.UTF_8);
        reader += n;
        if (s.length() > max) throw new IllegalStateException("String too big (" + s.length() + " > " + max + ")");
        return s;
    }

    public void writeEnum(Enum<?> v) {
        writeVarInt(v.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public void writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    /**
     * Writes three 4-byte ints, 12 bytes in all, where the game packs a position into one 8-byte
     * long, so the wire format differs.
     */
    public void writeBlockPos(BlockPos pos) {
        writeInt(pos.getX());
        writeInt(pos.getY());
        writeInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readInt(), readInt(), readInt());
    }

    public <T> void writeCollection(Collection<T> items, BiConsumer<? super FriendlyByteBuf, T> writer) {
        writeVarInt(items.size());
        for (T t : items) writer.accept(this, t);
    }

    public <T, C extends Collection<T>> C readCollection(IntFunction<C> factory, Function<? super FriendlyByteBuf, T> reader) {
        int n = readVarInt();
        C c = factory.apply(n);
        for (int i = 0; i < n; i++) c.add(reader.apply(this));
        return c;
    }
}
