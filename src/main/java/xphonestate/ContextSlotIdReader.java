/*
 * Reads the device ids of two SIM slots, the first from the standard telephony service and the
 * second from a separate "phone2" system service. The constructor looks both services up once.
 * isSupported reports whether both exist as TelephonyManager objects, and it must return true
 * before getSlotIds is called, because getSlotIds casts the second service without checking.
 */
package xphonestate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Device ids of two SIM slots served as two system services ("phone" and "phone2").
 */
public class ContextSlotIdReader {
    private final TelephonyManager mFirst;
    private final Object mSecond;

    public ContextSlotIdReader(Context context) {
        mFirst = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Object second = null;
        try {
            // A runtime failure in this lookup is swallowed so the reader is still built, with the
            // second service left null and isSupported false.
            second = context.getSystemService("phone2");
        } catch (RuntimeException ignored) {
        }
        mSecond = second;
    }

    public boolean isSupported() {
        return mFirst != null && mSecond instanceof TelephonyManager;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public List<String> getSlotIds() {
        List<String> ids = new ArrayList<>(2);
        ids.add(deviceId(mFirst));
        ids.add(deviceId((TelephonyManager) mSecond));
        return ids;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String deviceId(TelephonyManager tm) {
        try {
            return tm.getDeviceId();
        } catch (RuntimeException e) {
            // A refused or failing read gives null for that slot alone, so the list still has two
            // entries.
            return null;
        }
    }
}
