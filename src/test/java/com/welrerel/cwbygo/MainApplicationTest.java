/*
 * Checks that Robolectric builds the manifest's application class, MainApplication. The launcher
 * intent must resolve to ScreenLockSettingActivity, which then starts and shows its window.
 */
package com.welrerel.cwbygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.taldario.locker.sdk.ScreenLockSettingActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void applicationStartsThroughTheManifestAndTheLauncherOpens() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Only the first match is checked here; extra launcher entries would not fail this test.
        assertEquals(ScreenLockSettingActivity.class.getName(), launchers.get(0).activityInfo.name);
        // Building the activity from the launcher intent mirrors a launcher start; isShown
        // requires the decor view to be attached and visible after setup.
        assertTrue(Robolectric.buildActivity(ScreenLockSettingActivity.class, main).setup().get().getWindow().getDecorView().isShown());
    }
}
