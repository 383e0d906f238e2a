/*
 * Hashes text, encoded as UTF-8, with MD5 and returns the digest as hex.
 */
package com.taldario.locker.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class MD5Utils {

    /** Lower-case hex MD5 of the text; null for null text. */
    static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte 0..255 so it prints as two hex digits: byte -1
                // gives "ff" and 10 gives "0a", so the 16 bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Returns null if the digest cannot be made.
            return null;
        }
    }
}
