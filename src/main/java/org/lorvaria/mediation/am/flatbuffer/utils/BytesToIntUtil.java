/*
 * Converts between an int and its four bytes, high byte first; for example, 258 becomes {0,0,1,2}
 * and converts back to 258.
 */
package org.lorvaria.mediation.am.flatbuffer.utils;

/**
 * The frame's 4-byte integers, big-endian (as DataInputStream reads them).
 */
public class BytesToIntUtil {

    /**
     * bytes needs at least four entries, and any extra entries are ignored.
     */
    public static int byteArrayToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
