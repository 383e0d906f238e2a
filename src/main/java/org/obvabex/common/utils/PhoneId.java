/*
 * Reads ANDROID_ID through the context's ContentResolver and gives null when the lookup throws a
 * RuntimeException.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device ids the platform gives without a permission.
 */
public final class PhoneId {
    private PhoneId() {
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
