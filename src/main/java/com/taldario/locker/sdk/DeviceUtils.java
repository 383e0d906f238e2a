/*
 * Reads device identifiers and turns every absent value into an empty string, so these methods
 * never return null.
 */
package com.taldario.locker.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

class DeviceUtils {

    /** The device id when the app may read it, else "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    static String getImeiId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service counts as no id.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            // Any exception, such as a refused read, gives "" just like a missing id.
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    static String getAndroidId(Context context) {
        // Unlike getImeiId, an exception here is not caught and reaches the caller.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
