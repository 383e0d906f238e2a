package org.zalnonor.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaviorSdkTest {

    static class Recorder extends SaviorSdk.ISavior {
        int calls;

        @Override
        public void gotoLocker() {
            calls++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private int screenOffThenUserPresent(String token) {
        Bundle meta = new Bundle();
        if (token != null) {
            meta.putString(SaviorState.TOKEN_META_DATA, token);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        Recorder savior = new Recorder();
        SaviorSdk.init(app, savior);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        return savior.calls;
    }

    @Test
    public void userPresentAfterScreenOffGoesToTheLockerOnlyWhenTheSaviorIsOn() {
        assertEquals(0, screenOffThenUserPresent(null));
        assertEquals(1, screenOffThenUserPresent("t0k3n"));
    }
}
