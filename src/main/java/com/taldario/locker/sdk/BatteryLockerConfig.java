/*
 * Holds the battery locker's process-wide settings and live battery state in static fields. The
 * enable flag is stored in a shared preference file, and changing it starts or stops monitoring
 * through the controller. Plug state and battery level are pushed in by the battery monitor's
 * receivers and can be read from any thread.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.lanvavik.cnlibs.ads.AdReporter;

import org.homeplanet.sharedpref.SharedPref;

class BatteryLockerConfig {

    private static final String SHARED_PREF_NAME = "mod_charg";

    private static final String SP_KEY_BATTERY_LOCKER_ENABLE = "sp_key_battery_locker_enable";

    private static AdReporter.Factory sReporterBuilder;

    private static String sAdCacheTag;

    private static IPerformanceCallback sPerformanceCallback;

    /**
     * Volatile because broadcast receivers write it, possibly on a handler thread, while other
     * threads read it without locking.
     */
    private static volatile boolean sIsPluggedIn;

    /**
     * Raw EXTRA_LEVEL value copied from the sticky battery broadcast when the receiver registers,
     * not a scaled percentage.
     */
    private static volatile int sBatteryLevel;

    @MainThread
    @UiThread
    static boolean isLockerEnabled(@NonNull Context context) {
        // Falls back to the product default from LockerProp when the preference was never written.
        return SharedPref.getBoolean(context, SHARED_PREF_NAME, SP_KEY_BATTERY_LOCKER_ENABLE, LockerProp.isLockerDefaultEnabled());
    }

    static void setLockerEnabled(@NonNull Context context, boolean enabled) {
        SharedPref.setBooleanVal(context, SHARED_PREF_NAME, SP_KEY_BATTERY_LOCKER_ENABLE, enabled);
        // Applies the new flag at once: true starts the core monitor and false stops it, and both
        // calls do nothing when already in that state.
        BatteryLockerController.getInstance(context).beatBatteryHeartbeatBag(enabled);
    }

    @MainThread
    @UiThread
    static AdReporter.Factory getReporter() {
        // Built once and reused; the ad position id is set again on every call, so it always
        // carries the value LockerNativeAdProp returns at that moment.
        if (sReporterBuilder == null) {
            sReporterBuilder = AdReporter.nativeFactory("locker", null);
        }

        return sReporterBuilder.setPositionId(LockerNativeAdProp.getAdPositionId());
    }

    @AnyThread
    @NonNull
    static String getAdCacheTag() {
        return sAdCacheTag;
    }

    @AnyThread
    static void setAdCacheTag(@NonNull String adCacheTag) {
        sAdCacheTag = adCacheTag;
    }

    @AnyThread
    @Nullable
    static IPerformanceCallback getPerformanceCallback() {
        return sPerformanceCallback;
    }

    @AnyThread
    static void setPerformanceCallback(@NonNull IPerformanceCallback performanceCallback) {
        sPerformanceCallback = performanceCallback;
    }

    @AnyThread
    static boolean isPluggedIn() {
        return sIsPluggedIn;
    }

    @AnyThread
    static void setPluggedIn(boolean isPluggedIn) {
        sIsPluggedIn = isPluggedIn;
    }

    @AnyThread
    public static int getBatteryLevel() {
        return sBatteryLevel;
    }

    @AnyThread
    static void setBatteryLevel(int batteryLevel) {
        sBatteryLevel = batteryLevel;
    }

}
