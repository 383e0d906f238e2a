/*
 * Each byte becomes two characters, high nibble first, so n bytes give 2n characters and null
 * gives null.
 */
package org.obvabex.common.utils;

/**
 * Lower-case hexadecimal text of bytes.
 */
public final class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Hex() {
    }

    public static String encodeHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask also removes sign extension, so byte -1 gives "ff" and 10 gives "0a".
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[data[i] & 0xf];
        }
        return new String(out);
    }
}
