// Stand-in for the host class FriendlyByteBuf (not the real one): a growable byte array with a read index.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writer;
    private int reader;

    public void writeByte(int b) {
        if (writer == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writer++] = (byte) b;
    }

    public byte readByte() {
        if (reader >= writer) throw new IndexOutOfBoundsException("Буфер пуст");
        return data[reader++];
    }

    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        writeByte(v);
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public void writeLong(long v) {
        for (int i = 56; i >= 0; i -= 8) writeByte((int) (v >>> i));
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | (readByte() & 0xFF);
        return v;
    }

    public void writeBoolean(boolean b) {
        writeByte(b ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** Throws past {@code max} characters, as the host does. */
    public void writeUtf(String s, int max) {
        // Throws IllegalArgumentException where Minecraft throws Netty's EncoderException.
        if (s.length() > max) throw new IllegalArgumentException("String too big (" + s.length() + " > " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(b.length);
        for (byte x : b) writeByte(x);
    }

    public String readUtf(int max) {
        int n = readVarInt();
        // Throws IllegalStateException where Minecraft throws Netty's DecoderException, so code
        // that catches that type sees a different exception.
        if (n > max * 3 || n < 0 || reader + n > writer) throw new IllegalStateException("Bad string length " + n);
        String s = new String(data, reader, n, StandardCharsets.UTF_8);
        reader += n;
        if (s.length() > max) throw new IllegalStateException("String too big (" + s.length() + " > " + max + ")");
        return s;
    }
}
