/*
 * Reads per-slot device ids through the platform's own multi-SIM calls. The constructor records
 * the phone count only on API 23 and up with a telephony service present; otherwise phoneCount
 * stays 0 and isSupported is false. getSlotIds then asks each slot, using getImei on API 26 and up
 * and getDeviceId(int) below that.
 */
package xphonestate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-slot device ids through the platform's multi-SIM TelephonyManager calls (API 23 and up).
 */
public class SdkSlotIdReader {
    public int phoneCount;
    private final TelephonyManager mTelephonyManager;

    public SdkSlotIdReader(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            phoneCount = mTelephonyManager.getPhoneCount();
        }
    }

    public boolean isSupported() {
        return phoneCount > 0;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public List<String> getSlotIds() {
        List<String> ids = new ArrayList<>(phoneCount);
        for (int slot = 0; slot < phoneCount; slot++) {
            String id = null;
            try {
                // A slot that throws, for example a SecurityException when the permission is
                // missing, gives a null entry.
                id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? mTelephonyManager.getImei(slot) : mTelephonyManager.getDeviceId(slot);
            } catch (RuntimeException ignored) {
            }
            ids.add(id);
        }
        return ids;
    }
}
