/*
 * Reads the key from the cached prop file on every call, builds an RSA public key from its decoded
 * bytes, encrypts the UTF-8 text, and returns the ciphertext as Base64.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a device id for the feed server with the server's RSA public key, which the locker
 * cloud file gives (Base64 X.509). Without a key, or on any failure, the result is "" and the id is
 * left out of the feed URL.
 */
class RSAUtils {

    private static final String PROP_FILE = "locker_cg.prop";
    private static final String FEED_PUBLIC_KEY = "cg.b.d.f.k";

    static String encrypt(Context context, String text) {
        String key = CachedPropFile.get(PROP_FILE, FEED_PUBLIC_KEY);
        // An empty text also returns "", so a caller cannot tell it apart from a missing key or a
        // failure.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11, which is 245
            // bytes for a 2048-bit key. Longer text throws and ends in "".
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // NO_WRAP keeps the Base64 output on one line, without the line breaks DEFAULT would
            // insert.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
