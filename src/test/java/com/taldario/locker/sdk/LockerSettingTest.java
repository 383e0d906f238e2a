/*
 * Checks that the app's only launcher entry is the lock settings screen. Clearing that screen's
 * switch must disable the locker only after the confirm dialog's left button is pressed. Once the
 * locker is disabled, a screen-off broadcast must start no lock screen. setUp restarts the locker
 * first so singletons left by earlier tests do not leak into this one.
 */
package com.taldario.locker.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The launcher's settings screen turns the lock screen off, after the dialog. */
@RunWith(RobolectricTestRunner.class)
public class LockerSettingTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This must run before each test, or controller singletons bound to an earlier test's
        // application would answer isEnabled and receive this test's broadcasts.
        LockerTestSupport.restartLocker(app);
    }

    @Test
    public void launcherSettingsSwitchTurnsTheLockScreenOffAfterTheDialog() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher activity is required, so found.get(0) below is not an arbitrary
        // pick among several.
        assertEquals(1, found.size());
        assertEquals(ScreenLockSettingActivity.class.getName(), found.get(0).activityInfo.name);

        ScreenLockSettingActivity settings = Robolectric.buildActivity(ScreenLockSettingActivity.class).setup().get();
        SwitchButton lockSwitch = settings.findViewById(R.id.sl_preference_switch);
        assertTrue(SmartLockerSDK.isEnabled(app));
        assertTrue(lockSwitch.isChecked());

        // The click goes to the preference row, not the switch itself, and must raise a dialog
        // rather than toggle the state directly.
        settings.findViewById(R.id.preference_lock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Still on until the user agrees.
        assertTrue(SmartLockerSDK.isEnabled(app));
        // The asserts after this click show that btn_left both dismisses the dialog and disables
        // the locker.
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SmartLockerSDK.isEnabled(app));

        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // Null means the disabled locker no longer starts LockerActivity on screen off, the
        // reverse of what the other locker tests rely on.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
