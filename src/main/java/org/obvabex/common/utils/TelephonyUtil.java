/*
 * The preferences name is the package name plus "_telephony", so package "a.b" gives
 * "a.b_telephony", and DEVICE_ID is a key name.
 */
package org.obvabex.common.utils;

import android.content.Context;

/**
 * Where telephony facts are kept in shared preferences.
 */
public final class TelephonyUtil {
    public static final String DEVICE_ID = "device_id";

    private TelephonyUtil() {
    }

    public static String getSharePrefName(Context context) {
        return context.getPackageName() + "_telephony";
    }
}
