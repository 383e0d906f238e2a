package com.taldario.locker.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weathersdk.WeatherApi;
import com.weathersdk.server.WeatherServer;

import org.obvabex.common.XalContext;
import org.obvabex.common.impl.CloudFileManager;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Shared steps of the locker tests. */
final class LockerTestSupport {

    private LockerTestSupport() {
    }

    /** The weather server stand-in, on the port of the app's own setting sl.weather.host. */
    static WeatherServer startWeatherServer() throws Exception {
        String host = XalContext.getValue(SlWeatherProp.PROP_FILE, "sl.weather.host", "");
        // Another run on this machine may hold the port for a moment.
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(200)) {
            try {
                return new WeatherServer(Paths.get(LockerTestSupport.class.getResource("/weather/cities.json").toURI()),
                        URI.create(host).getPort()).start();
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    /**
     * The locker's singletons outlive Robolectric's application of an earlier test; they are dropped
     * and the locker started again as the app's start did, with the tag it gave.
     */
    static void restartLocker(Application app) throws Exception {
        String adTag = BatteryLockerConfig.getAdCacheTag();
        BatteryLockerController.getInstance(app).beatBatteryHeartbeatBag(false);
        clear(BatteryLockerController.class, "sInstance");
        clear(WeatherLoadManager.class, "instance");
        WeatherApi.getInstance().destory();
        clear(WeatherApi.class, "sInstance");
        clear(SlWeatherProp.class, "mInstance");
        clear(LockerActivity.class, "sActivity");
        clear(LockerActivity.class, "sLockExistingReason");
        clear(LockerActivity.class, "sLockPendingReason");
        LockerWindowHelper.setInCallStatus(false);
        LockerWindowHelper.setAlarmAlertStatus(false);
        BatteryLockerConfig.setPluggedIn(false);
        SmartLockerSDK.init(app, adTag);
    }

    /** Cloud files read in a test stay cached for the next tests unless dropped. */
    static void forgetCloudFile(String file) throws Exception {
        Field cache = CloudFileManager.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).remove(file);
    }

    /** Sends a system broadcast and runs what it posts now. */
    static void broadcast(Application app, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work included), or fails. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            Thread.sleep(20);
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
