/*
 * load fills two static volatile fields in one blocking call to AdvertisingIdClient. Readers on
 * other threads see the new values once load returns; before the first success advertisingId is
 * null and isLimitAdTracking is false.
 */
package org.obvabex.common.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The advertising id and its limit-tracking flag, read from Google Play services by load (which
 * XalContext.init starts); empty where the device has no such service.
 */
public final class AdvertisingIdClientHelper {
    public static volatile String advertisingId;
    public static volatile boolean isLimitAdTracking;

    private AdvertisingIdClientHelper() {
    }

    /** Blocks: call off the main thread. */
    public static void load(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingId = info.getId();
            isLimitAdTracking = info.isLimitAdTrackingEnabled();
        } catch (Exception e) {
            // no Play services, or it is not reachable: the fields stay as they were
        }
    }
}
