package com.taldario.locker.sdk;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import org.obvabex.common.XalContext;

/**
 * All calls must be made on the main thread.
 */
@MainThread
@UiThread
public class SmartLockerSDK {
    public static final String ACTION_UNLOCK = "com.taldario.locker.sdk.action.locker.unlock";

    /**
     * Sets the ad tag, starts the battery heartbeat, and runs the heartbeat again each time a
     * cloud file changes; a new weather file is read again, and the weather asked at its host.
     */
    public static void init(@NonNull final Context context, @NonNull String adTag) {
        BatteryLockerConfig.setAdCacheTag(adTag);
        BatteryLockerController.getInstance(context).beatBatteryHeartbeatBag(context);
        // The context is captured by the listener, so an application context keeps it from holding
        // an Activity.
        LockerProp.monitor(new XalContext.CloudFileUpdateListener() {
            @Override
            public void onCloudFileUpdated(@NonNull String fileName) {
                BatteryLockerController.getInstance(context).beatBatteryHeartbeatBag(context);
            }
        });
        XalContext.registerCloudFileUpdateListener(new XalContext.CloudFileUpdateListener() {
            @Override
            public void onCloudFileUpdated(@NonNull String fileName) {
                if (SlWeatherProp.isWeatherProp(fileName)) {
                    SlWeatherProp.reload(context);
                    // The next weather call sets the client up again with the new host.
                    WeatherLoadManager.getInstance(context).destroy();
                }
            }
        }, SlWeatherProp.PROP_FILE);
    }

    public static boolean isEnabled(@NonNull Context context) {
        return BatteryLockerConfig.isLockerEnabled(context);
    }

    public static void setEnabled(@NonNull Context context, boolean enabled) {
        BatteryLockerConfig.setLockerEnabled(context, enabled);
    }

    public static boolean isLocked(@NonNull Context context) {
        return BatteryLockerController.getInstance(context).isLocked();
    }

    public static void setPerformanceCallback(@NonNull IPerformanceCallback callback) {
        BatteryLockerConfig.setPerformanceCallback(callback);
    }
}
