/*
 * Both public methods go through des, which builds a new Cipher and key on each call from the
 * key's UTF-8 bytes. DESKeySpec uses only the first 8 of those bytes, so keys sharing them give
 * the same result, and a key shorter than 8 bytes gives null.
 */
package org.obvabex.common.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a text key. Failures give null.
 */
public final class CipherUtil {
    private CipherUtil() {
    }

    public static byte[] DES_encrypt(String source, String key) {
        if (source == null) {
            return null;
        }
        return des(Cipher.ENCRYPT_MODE, source.getBytes(StandardCharsets.UTF_8), key);
    }

    /**
     * Data whose length is not a multiple of 8 makes doFinal throw, which gives null.
     */
    public static byte[] DES_decrypt(byte[] data, String key) {
        return des(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] des(int mode, byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            // With padding, the ciphertext is the input length rounded up past the next multiple
            // of 8: 5 bytes give 8, and 8 bytes give 16.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
