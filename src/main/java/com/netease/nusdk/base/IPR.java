/*
 * Reads a byte array forward from a cursor that starts at 0 and only moves ahead. Fixed-size
 * numbers are read big-endian, and UTF-8 text behind a fixed-width or ULEB128 length. A read past
 * the end throws an IndexOutOfBoundsException from the array or String access.
 */
package com.netease.nusdk.base;

import java.nio.charset.StandardCharsets;

/**
 * Reads what IPW writes, in the same order and byte order.
 */
public class IPR {
    private final byte[] data;
    /**
     * The index of the next unread byte.
     */
    private int pos;

    public IPR(byte[] data) {
        this.data = data;
    }

    public int readU8() {
        return (int) readNumber(1);
    }

    public int readU16() {
        return (int) readNumber(2);
    }

    public int readI16() {
        // The cast to short sign-extends, so bytes FF FE read as -2.
        return (short) readNumber(2);
    }

    public int readI32() {
        // Four bytes fill the int, so the top bit gives the sign: FF FF FF FF reads as -1.
        return (int) readNumber(4);
    }

    public long readI64() {
        return readNumber(8);
    }

    /** Unsigned 64 bits, in a long: values past Long.MAX_VALUE read as negative. */
    public long readU64() {
        return readNumber(8);
    }

    public String readUTF8AsStringWithLength(int lengthBytes) {
        return readText((int) readNumber(lengthBytes));
    }

    public String readUTF8AsStringWithULEB128Length() {
        int length = 0;
        int shift = 0;
        int b;
        do {
            b = readU8();
            // Seven bits per byte, low bits first; a set high bit means another byte follows. For
            // example, 0x96 0x01 gives 22 + (1 << 7) = 150.
            length |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return readText(length);
    }

    private String readText(int length) {
        String text = new String(data, pos, length, StandardCharsets.UTF_8);
        pos += length;
        return text;
    }

    private long readNumber(int bytes) {
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            // Each byte is masked to 0..255 before it is shifted in, so a negative byte adds no
            // sign bits.
            value = (value << 8) | (data[pos++] & 0xFF);
        }
        return value;
    }
}
