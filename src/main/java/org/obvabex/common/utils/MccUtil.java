/*
 * Takes the first non-empty value of network country, SIM country and default locale country. It
 * upper-cases with Locale.US so the device language cannot change letters; "us" becomes "US", and
 * all-empty gives "".
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The country of the mobile network the device is on (the platform's MCC lookup), else of the
 * SIM, else of the locale.
 */
public final class MccUtil {
    private MccUtil() {
    }

    public static String getMccCountryCode(Context context) {
        String code = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            code = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(code)) {
                code = tm.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code == null ? "" : code.toUpperCase(Locale.US);
    }
}
