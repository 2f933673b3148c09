package com.netease.nusdk.base;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a request or reply body: numbers big-endian, text as UTF-8 behind its byte length.
 */
public class IPW {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeU8(int value) {
        out.write(value);
    }

    public void writeU16(int value) {
        writeNumber(value, 2);
    }

    public void writeI16(int value) {
        writeNumber(value, 2);
    }

    public void writeI32(int value) {
        writeNumber(value, 4);
    }

    public void writeI64(long value) {
        writeNumber(value, 8);
    }

    public void writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    /** The text's UTF-8 byte length in lengthBytes bytes, then the bytes. */
    public void writeUTF8WithLength(String text, int lengthBytes) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeNumber(bytes.length, lengthBytes);
        writeBytes(bytes);
    }

    /** The text's UTF-8 byte length as ULEB128, then the bytes. */
    public void writeUTF8WithULEB128Length(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        while (length >= 0x80) {
            out.write((length & 0x7F) | 0x80);
            length >>>= 7;
        }
        out.write(length);
        writeBytes(bytes);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeNumber(long value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((int) (value >>> (8 * i)));
        }
    }
}
