/*
 * Checks that the locker, while enabled, starts LockerActivity with lock reason savior when the
 * user returns after the screen went off, and that it stops doing so once disabled. Broadcasts are
 * sent in the order a real unlock produces them, and started activities are drained from the
 * shadow application to collect their reasons.
 */
package org.zalnonor.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taldario.locker.sdk.LockerActivity;
import com.taldario.locker.sdk.SmartLockerSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The savior as the app's start sets it going: the manifest's token, the app's callback. */
@RunWith(RobolectricTestRunner.class)
public class SaviorSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The lock screen started here is never opened; later tests must not find it pending. */
    @After
    public void dropThePendingLockScreen() throws Exception {
        // The pending reason is a static field, so it outlives this test instance, and nulling it
        // keeps it from reaching whichever test runs next in the same process.
        Field pending = LockerActivity.class.getDeclaredField("sLockPendingReason");
        pending.setAccessible(true);
        pending.set(null, null);
    }

    /** Screen off, on, then user present; returns the lock reasons of the lock screens started. */
    private List<String> screenOffThenUserPresent() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The receivers run on the main looper, so it is idled before started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> reasons = new ArrayList<>();
        // Drains every started intent, not only the first, so starts left by one call never appear
        // in the next call's list.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (LockerActivity.class.getName().equals(started.getComponent().getClassName())) {
                reasons.add(started.getStringExtra("lock_reason"));
            }
        }
        return reasons;
    }

    @Test
    public void userPresentAfterScreenOffOpensTheLockScreenWhileTheLockerIsOn() {
        SmartLockerSDK.setEnabled(app, true);
        assertTrue(screenOffThenUserPresent().contains("savior"));
        // Disabling and repeating the same broadcasts must no longer start a savior lock screen.
        SmartLockerSDK.setEnabled(app, false);
        assertFalse(screenOffThenUserPresent().contains("savior"));
    }
}
