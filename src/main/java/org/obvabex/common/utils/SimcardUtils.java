/*
 * Each method fetches TelephonyManager again and returns "" or false when the service is missing.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * SIM and operator facts from TelephonyManager.
 */
public final class SimcardUtils {
    private SimcardUtils() {
    }

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** MCC+MNC of the network operator, else of the SIM operator; "" when unknown. */
    public static String getNetOperator(Context context) {
        TelephonyManager tm = tm(context);
        if (tm == null) {
            return "";
        }
        // The value is MCC followed by MNC, for example "310260" from MCC 310 and MNC 260. When
        // the network operator is empty, such as when the device is not registered, the SIM's
        // value is used.
        String operator = tm.getNetworkOperator();
        if (TextUtils.isEmpty(operator)) {
            operator = tm.getSimOperator();
        }
        return operator == null ? "" : operator;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = tm(context);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        // States such as PIN_REQUIRED or NOT_READY still count as a SIM; only ABSENT and UNKNOWN
        // count as none.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /** Country of the SIM's MCC (upper case), "" when unknown. */
    public static String getSimMccCountryCode(Context context) {
        TelephonyManager tm = tm(context);
        String code = tm == null ? null : tm.getSimCountryIso();
        // Locale.US keeps the upper-casing independent of the device language; "de" becomes "DE".
        return code == null ? "" : code.toUpperCase(Locale.US);
    }
}
