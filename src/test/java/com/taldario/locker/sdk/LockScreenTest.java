/*
 * Runs the lock screen under Robolectric as the app's start leaves it. It checks when screen-off
 * starts the lock screen and when a ringing call, an alarm or a new-user setting keeps it away. It
 * also checks what the page shows, how power changes and pager moves act on it, and how cloud
 * files change the weather host, ads and feed page. Each test starts a local weather server,
 * restarts the locker, and fakes battery temperature, memory, storage and a saved city.
 */
package com.taldario.locker.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.weathersdk.server.WeatherServer;
import com.weathersdk.weather.domain.model.city.CityInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lorvaria.mediation.MediationTestSupport;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.CloudFileManager;
import org.obvabex.host.CloudPropServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The lock screen as the app's start sets it going: screen off, pages, power, unlock, calls, alarms. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private WeatherServer server;
    private CloudPropServer cloudServer;
    /**
     * Names of the cloud files delivered in this test, forgotten again in tearDown so the next
     * test starts without them.
     */
    private final List<String> delivered = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LockerTestSupport.startWeatherServer(app);
        LockerTestSupport.restartLocker(app);
        // What the device tells the app's performance callback.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000 MiB total with 1000 MiB free means 3000 of 4000 are used, which the memory tile
        // shows as 75%.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 1000 blocks with 400 free and 400 available means 600 of 1000 are used, which the disk
        // tile shows as 60%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        // This is the saved city the weather tests wait for by name.
        WeatherPersistHelper.saveCityIdAndInfo(app, new CityInfo(1001, "Springfield"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Only deliverCloudFile sets cloudServer, so tests that deliver no file leave it null.
        if (cloudServer != null) {
            cloudServer.stop();
        }
        for (String file : delivered) {
            LockerTestSupport.forgetCloudFile(file);
        }
    }

    /** Cloud files as the cloud delivers them (the cloud prop-file stand-in), read once delivered. */
    private void deliverCloudFile(String file, String content, String key, String value) throws Exception {
        // The file is recorded first, so tearDown forgets it even if a later step here fails.
        delivered.add(file);
        File cloud = folder.newFolder();
        Files.write(new File(cloud, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server pick a free port. Its URL is then written into the app's metadata
        // under CloudFileManager's cloud URL key.
        cloudServer = new CloudPropServer(cloud, 0).start();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(CloudFileManager.META_CLOUD_URL, cloudServer.getUrl());
        // A no-op listener is registered for the file. The test then polls CachedPropFile until
        // the key holds the delivered value, so the file is readable before this method returns.
        XalContext.registerCloudFileUpdateListener(name -> { }, file);
        LockerTestSupport.waitUntil(file + " delivered", () -> value.equals(CachedPropFile.get(file, key)));
    }

    private ActivityController<LockerActivity> screenOffStartsLocker() {
        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast only records the intent. These checks make sure it names the lock screen
        // before the activity is built from it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("screen off starts the lock screen", started);
        assertEquals(LockerActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are ready for
        // the caller.
        return Robolectric.buildActivity(LockerActivity.class, started).setup();
    }

    @Test
    public void aNewWeatherFileFromTheCloudPointsTheWeatherAtItsHostWithoutARestart() throws Exception {
        screenOffStartsLocker();
        // Waiting for a first request to the original server makes the later switch to the new
        // host observable as a change.
        LockerTestSupport.waitUntil("weather from the first host", () -> server.getWeatherRequestCount() > 0);
        // A second server on a free port, serving the same city data.
        WeatherServer moved = new WeatherServer(Paths.get(getClass().getResource("/weather/cities.json").toURI()), 0).start();
        try {
            String host = "http://127.0.0.1:" + moved.getPort() + "/";
            // The new host string is both the delivered value and the value waited for, so
            // delivery counts as done only once the new host can be read.
            deliverCloudFile(SlWeatherProp.PROP_FILE, "sl.weather.host=" + host + "\n", "sl.weather.host", host);
            // Lets the cloud thread finish telling the file's listeners.
            LockerTestSupport.forgetCloudFile(SlWeatherProp.PROP_FILE);
            // Opening the detail screen must fetch weather from the moved server without
            // restarting the locker.
            Robolectric.buildActivity(WeatherDetailActivity.class).setup();
            LockerTestSupport.waitUntil("weather from the new host", () -> moved.getWeatherRequestCount() > 0);
        } finally {
            moved.stop();
        }
    }

    @Test
    public void screenOffShowsClockDateWeatherTilesAndAnAdCard() throws Exception {
        // The card ads' position and strategy.
        deliverCloudFile("locker_ad.prop", "l.a.p.i.d=locker_cards\nl.a.s=kwne:1001\n", "l.a.p.i.d", "locker_cards");
        MediationTestSupport.app();
        LockerActivity locker = screenOffStartsLocker().get();
        // The locked flag is already set by the time the lock screen has been set up.
        assertTrue(SmartLockerSDK.isLocked(app));

        TextView clock = locker.findViewById(R.id.v_clockview_textclock);
        TextView date = locker.findViewById(R.id.date_txt_view);
        // The clock shows hours and minutes with one or two hour digits, for example 9:05 or
        // 21:05.
        assertTrue(clock.getText().toString().matches("\\d{1,2}:\\d{2}"));
        assertFalse(date.getText().toString().isEmpty());

        TextView city = locker.findViewById(R.id.lw_text_city);
        TextView temperature = locker.findViewById(R.id.lw_text_temperature);
        // Weather arrives from the local server asynchronously. The city label switching to the
        // saved city's name marks its arrival.
        LockerTestSupport.waitUntil("weather of the saved city", () -> "Springfield".equals(city.getText().toString()));
        // 50 °F from the server; no SIM country asks for °F, so °C is shown.
        assertEquals("10", temperature.getText().toString());
        assertEquals("°C", ((TextView) locker.findViewById(R.id.lw_text_temperature_unit)).getText().toString());
        // The server asks for the next update in 3 hours.
        assertEquals(3 * 3600000L, WeatherUpdateHelper.getIntervalTimeByCity(app, WeatherPersistHelper.loadFirstCityInfo(app)));

        View tiles = locker.findViewById(R.id.performance_center_layout);
        // The tiles turn visible asynchronously, and only then do they carry the values faked in
        // setUp.
        LockerTestSupport.waitUntil("performance tiles", () -> tiles.getVisibility() == View.VISIBLE);
        TextView cpu = tiles.findViewById(R.id.performance_item_1).findViewById(R.id.item_value_TextView);
        TextView memory = tiles.findViewById(R.id.performance_item_2).findViewById(R.id.item_value_TextView);
        TextView disk = tiles.findViewById(R.id.performance_item_3).findViewById(R.id.item_value_TextView);
        assertEquals("31°C", cpu.getText().toString());
        assertEquals("75%", memory.getText().toString());
        assertEquals("60%", disk.getText().toString());

        android.support.v7.widget.RecyclerView cards = locker.findViewById(R.id.rv_card_list);
        // Exactly one card, the ad, must appear, and it must have a non-zero height once drawn.
        LockerTestSupport.waitUntil("an ad card", () -> cards.getChildCount() == 1);
        LockerTestSupport.waitUntil("the ad card drawn", () -> cards.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void powerConnectedAndDisconnectedReachThePage() throws Exception {
        // The power and battery receivers are registered within a second of the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        LockerActivity locker = screenOffStartsLocker().get();
        View charging = locker.findViewById(R.id.charging_shimmer);
        View unlockHint = locker.findViewById(R.id.ll_unlock_shimmer);
        // Not charging at first, so the charging view starts out invisible.
        assertEquals(View.INVISIBLE, charging.getVisibility());

        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        // Three seconds of main-looper time let the page react. When power is connected, the
        // charging view shows and the unlock hint hides. Disconnecting reverses both.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(BatteryLockerConfig.isPluggedIn());
        assertEquals(View.VISIBLE, charging.getVisibility());
        assertEquals(View.INVISIBLE, unlockHint.getVisibility());

        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(BatteryLockerConfig.isPluggedIn());
        assertEquals(View.INVISIBLE, charging.getVisibility());
        assertEquals(View.VISIBLE, unlockHint.getVisibility());
    }

    @Test
    public void slidingToTheEmptyPageUnlocksAndTellsTheApp() throws Exception {
        ActivityController<LockerActivity> controller = screenOffStartsLocker();
        List<String> heard = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(SmartLockerSDK.ACTION_UNLOCK), Context.RECEIVER_NOT_EXPORTED);

        android.support.v4.view.ViewPager pager = controller.get().findViewById(R.id.locker_view_pager);
        // Page 0 is the empty page. Selecting it and draining the main looper must unlock: the
        // activity finishes and ACTION_UNLOCK is heard exactly once.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
        assertEquals(1, heard.size());
        assertFalse(SmartLockerSDK.isLocked(app));
    }

    @Test
    public void noLockScreenDuringACallOrAnAlarm() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call keeps screen-off from starting the lock screen. Once the call state is
        // idle again, the next screen-off starts it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // A null result means that screen-off started no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertNotNull(shadowOf(app).getNextStartedActivity());

        // The clock app's alarm alert blocks the next screen-off start, just as the ringing call
        // did.
        LockerTestSupport.broadcast(app, new Intent("com.android.deskclock.ALARM_ALERT"));
        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once the alarm is over the lock screen comes again.
        LockerTestSupport.broadcast(app, new Intent("com.android.deskclock.ALARM_DONE"));
        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theFeedPageComesAndGoesWithThePager() throws Exception {
        // With this cloud setting the pager has three pages, and page 2 holds the feed web view.
        deliverCloudFile("locker_cg.prop", "cg.b.f.e=1\n", "cg.b.f.e", "1");
        ActivityController<LockerActivity> controller = screenOffStartsLocker();
        android.support.v4.view.ViewPager pager = controller.get().findViewById(R.id.locker_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Passing false skips the scroll animation, so the page change happens at once, before the
        // looper is drained.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().findViewById(R.id.feed_webview));
        // Sliding back to the empty page drops the feed page from the pager and unlocks.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().findViewById(R.id.feed_webview));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void noLockScreenForANewUser() throws Exception {
        // With this cloud value, the freshly started app counts as a new user, and screen-off
        // starts nothing.
        deliverCloudFile("locker_cg.prop", "cg.n.u.p.m=30\n", "cg.n.u.p.m", "30");
        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPhoneAlreadyChargingShowsChargingOnTheLockScreen() throws Exception {
        // This sticky battery intent already reports AC power. It is sent before the restart so
        // the locker can read the plugged state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        LockerTestSupport.restartLocker(app);
        // The battery state is read a second after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        LockerActivity locker = screenOffStartsLocker().get();
        // Three more seconds of main-looper time let the page show the charging state it read at
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, locker.findViewById(R.id.charging_shimmer).getVisibility());
    }
}
