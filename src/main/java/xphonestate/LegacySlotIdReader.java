/*
 * Reads device ids for two SIM slots through a per-slot TelephonyManager method looked up by
 * reflection. The constructor tries getDeviceIdGemini(int) first and getDeviceId(int) second,
 * keeping the first one found. isSupported reports whether either was found, and getSlotIds calls
 * that method for slots 0 and 1.
 */
package xphonestate;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-slot device ids through the older per-slot TelephonyManager methods found by reflection
 * (getDeviceIdGemini(int), getDeviceId(int)).
 */
public class LegacySlotIdReader {
    private static final int SLOTS = 2;
    private final TelephonyManager mTelephonyManager;
    private Method mGetDeviceId;

    public LegacySlotIdReader(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager == null) {
            return;
        }
        // The order matters: the first name that resolves wins, so a device offering both uses the
        // Gemini method. If no telephony service exists, the constructor returns early and the
        // method stays null.
        for (String name : new String[]{"getDeviceIdGemini", "getDeviceId"}) {
            try {
                mGetDeviceId = TelephonyManager.class.getMethod(name, int.class);
                return;
            } catch (NoSuchMethodException ignored) {
            }
        }
    }

    public boolean isSupported() {
        return mGetDeviceId != null;
    }

    public int getPhoneCount() {
        // Fixed at two, whatever the device itself reports.
        return SLOTS;
    }

    public List<String> getSlotIds() {
        List<String> ids = new ArrayList<>(SLOTS);
        for (int slot = 0; slot < SLOTS; slot++) {
            String id = null;
            try {
                // Any failure, including a missing method or a non-String result, becomes a null
                // entry, so the list always has exactly two entries.
                id = (String) mGetDeviceId.invoke(mTelephonyManager, slot);
            } catch (Throwable ignored) {
            }
            ids.add(id);
        }
        return ids;
    }
}
