/*
 * entrypt passes the text to CipherUtil.DES_encrypt with the fixed KEY and returns the result as
 * Base64 without line breaks. detrypt reverses this by Base64-decoding, decrypting with the same
 * key and building a String with the default charset. Null or empty input returns "" in both
 * directions.
 */
package org.lorvaria.mediation.am.flatbuffer.utils;

import android.text.TextUtils;
import android.util.Base64;

import org.obvabex.common.utils.CipherUtil;

public class  DESUtil {
    private static final String KEY = "CHANGEME";

    public static String entrypt(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        return Base64.encodeToString(CipherUtil.DES_encrypt(source, KEY), Base64.NO_WRAP);
    }

    public static String detrypt(String desEncpt) {
        if (TextUtils.isEmpty(desEncpt)) {
            return "";
        }
        return new String(CipherUtil.DES_decrypt(Base64.decode(desEncpt, Base64.NO_WRAP), KEY));
    }
}
