package org.obvabex.common.utils;

/**
 * The advertising id and its limit-tracking flag, as last read from the device's ad-id provider.
 * Nothing in this tree reads the provider, so they stay empty until a reader sets them.
 */
public final class AdvertisingIdClientHelper {
    public static volatile String advertisingId;
    public static volatile boolean isLimitAdTracking;

    private AdvertisingIdClientHelper() {
    }
}
