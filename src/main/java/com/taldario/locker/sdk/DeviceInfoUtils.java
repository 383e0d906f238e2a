/*
 * Reads the mobile country code from telephony data and wraps the platform empty-string test.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

class DeviceInfoUtils {

    /** Mobile country code: the first 3 digits of the SIM operator, else of the network operator. */
    static String getMcc(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            String operator = tm.getSimOperator();
            // A missing or too-short SIM operator falls back to the network operator; for example,
            // operator "12345" gives "123".
            if (TextUtils.isEmpty(operator) || operator.length() < 3) {
                operator = tm.getNetworkOperator();
            }
            return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
