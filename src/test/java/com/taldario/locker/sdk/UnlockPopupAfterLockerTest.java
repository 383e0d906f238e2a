/*
 * Shows that the unlock popup is held back while LockerActivity is up and starts once the lock
 * screen is paged away. setUp builds the app through PopupTestSupport, points weather at a local
 * server and then restarts the locker, in that order, since the restart reads the weather prop
 * from that app. The test serves the popup props, raises the lock screen by turning the screen
 * off, and sends an unlock. It then pages the locker's pager and expects the popup activity to
 * start.
 */
package com.taldario.locker.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weathersdk.server.WeatherServer;

import java.time.Duration;

import org.alremex.popkuplib.PopupTestSupport;
import org.alremex.popkuplib.UnlockPopupDialogActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The unlock popup waits while the lock screen shows, and comes when the locker unlocks. */
@RunWith(RobolectricTestRunner.class)
public class UnlockPopupAfterLockerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private WeatherServer weather;
    private PopupTestSupport popup;
    private Application app;

    @Before
    public void setUp() throws Exception {
        popup = new PopupTestSupport(folder.getRoot());
        app = popup.app;
        weather = LockerTestSupport.startWeatherServer(app);
        LockerTestSupport.restartLocker(app);
    }

    @After
    public void tearDown() {
        // Both servers are stopped even when the test fails, so their ports and threads do not
        // reach the next test.
        popup.stop();
        weather.stop();
    }

    @Test
    public void unlockDuringTheLockScreenWaitsForTheLockersUnlock() throws Exception {
        // serve blocks until every key reads back, so the popup's config is in force before the
        // screen goes off.
        popup.serve("lb.e=1\nlb.tm=5\nlb.s.t.l.pb=1:100,2:0", "lb.p.i.d=popup_after_locker\nlb.a.s=kw:7106");
        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("screen off starts the lock screen", started);
        ActivityController<LockerActivity> locker = Robolectric.buildActivity(LockerActivity.class, started).setup();
        assertTrue(SmartLockerSDK.isLocked(app));

        // The savior brings the lock screen back, and no popup starts while it is up.
        Intent again = popup.unlock();
        assertEquals("savior", again.getStringExtra("lock_reason"));
        // This drains every queued start; each must be the lock screen, so a popup start anywhere
        // in the queue fails the assert.
        for (; again != null; again = shadowOf(app).getNextStartedActivity()) {
            assertEquals(LockerActivity.class.getName(), again.getComponent().getClassName());
        }

        android.support.v4.view.ViewPager pager = locker.get().findViewById(R.id.locker_view_pager);
        // Moving the pager to page 0 is the unlock step this test drives.
        pager.setCurrentItem(0);
        // 250 ms of looper time, the same window unlock() uses, lets the popup's delayed start
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the locker's unlock starts the popup", next);
        assertEquals(UnlockPopupDialogActivity.class.getName(), next.getComponent().getClassName());
    }
}
