/*
 * Helpers the locker tests share to reset process-wide state between Robolectric tests and to
 * drive the paused main looper. restartLocker nulls private static singletons by reflection and
 * then calls SmartLockerSDK.init again. startWeatherServer must run before restartLocker so the
 * restarted locker reads the cloud prop that points at the local server. broadcast idles the
 * looper once; waitUntil idles it repeatedly until a condition holds or 10 s of wall-clock time
 * pass.
 */
package com.taldario.locker.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weathersdk.WeatherApi;
import com.weathersdk.server.WeatherServer;

import org.obvabex.common.impl.CloudFileManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/** Shared steps of the locker tests. */
final class LockerTestSupport {

    private LockerTestSupport() {
    }

    /**
     * The weather server stand-in on a free port; the app's setting sl.weather.host is pointed at it
     * by a cloud copy of wglobal.prop (files/xal_cloud, read before the assets' copy), which the
     * locker reads when restarted.
     */
    static WeatherServer startWeatherServer(Application app) throws Exception {
        // Port 0 lets the server pick a free port, which getPort reads back for the prop line.
        WeatherServer server = new WeatherServer(Paths.get(LockerTestSupport.class.getResource("/weather/cities.json").toURI()), 0).start();
        File cloud = new File(app.getFilesDir(), "xal_cloud");
        cloud.mkdirs();
        Files.write(new File(cloud, SlWeatherProp.PROP_FILE).toPath(),
                ("sl.weather.host=http://127.0.0.1:" + server.getPort() + "/\n").getBytes(StandardCharsets.UTF_8));
        // Any cached copy is dropped so the read during restartLocker sees the new host rather
        // than an earlier test's.
        forgetCloudFile(SlWeatherProp.PROP_FILE);
        return server;
    }

    /**
     * The locker's singletons outlive Robolectric's application of an earlier test; they are dropped
     * and the locker started again as the app's start did, with the tag it gave.
     */
    static void restartLocker(Application app) throws Exception {
        // The tag is read before the reset so init below receives the same tag the app started
        // with.
        String adTag = BatteryLockerConfig.getAdCacheTag();
        BatteryLockerController.getInstance(app).beatBatteryHeartbeatBag(false);
        clear(BatteryLockerController.class, "sInstance");
        clear(WeatherLoadManager.class, "instance");
        // destory runs on the old WeatherApi while its field still holds it; after the clear
        // below, that instance can no longer be reached this way.
        WeatherApi.getInstance().destory();
        clear(WeatherApi.class, "sInstance");
        clear(SlWeatherProp.class, "mInstance");
        clear(LockerActivity.class, "sActivity");
        clear(LockerActivity.class, "sLockExistingReason");
        clear(LockerActivity.class, "sLockPendingReason");
        // Static call, alarm and plug flags would otherwise carry a previous test's values into
        // this one.
        LockerWindowHelper.setInCallStatus(false);
        LockerWindowHelper.setAlarmAlertStatus(false);
        BatteryLockerConfig.setPluggedIn(false);
        // The weather file's listeners of earlier tests' applications would read it into this
        // test's cache from their own files.
        Field listeners = CloudFileManager.class.getDeclaredField("sFileListeners");
        listeners.setAccessible(true);
        ((java.util.Map<?, ?>) listeners.get(null)).remove(SlWeatherProp.PROP_FILE);
        // This runs last so init builds fresh singletons from the cleared fields and the current
        // app.
        SmartLockerSDK.init(app, adTag);
    }

    /**
     * Cloud files read in a test stay cached for the next tests unless dropped. The cloud thread
     * outlives the test: its fetch may still be telling listeners, which read the file again, so
     * it is let finish first (else its read could land in the next test's cache).
     */
    static void forgetCloudFile(String file) throws Exception {
        Field executor = CloudFileManager.class.getDeclaredField("sExecutor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get();
        Field cache = CloudFileManager.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).remove(file);
    }

    /** Sends a system broadcast and runs what it posts now. */
    static void broadcast(Application app, Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric's paused main looper runs nothing on its own; idle runs what is due now, but
        // not posts delayed past the current clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work included), or fails. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The limit uses wall-clock time because background threads progress in real time, while
        // the looper's clock never moves during idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle and once more just before the timeout
            // throws, so a late success still passes.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            // A 20 ms pause between polls gives background threads room, allowing about 500 polls
            // within the 10 s limit.
            Thread.sleep(20);
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, and set(null, null)
        // works only on static fields; a renamed field fails with NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
