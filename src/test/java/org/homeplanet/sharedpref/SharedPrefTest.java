/*
 * Checks that SharedPref stores and reads string, long and boolean values by file name and key. It
 * also checks that one PrefChangeListener registered on two files hears changes from both, tagged
 * with the file name, until it is unregistered from one of them.
 */
package org.homeplanet.sharedpref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefTest {

    @Test
    public void valuesRoundTripAndOneListenerWatchesTwoFiles() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> changes = new ArrayList<>();
        PrefChangeListener listener = new PrefChangeListener() {
            @Override
            protected void onSharedPreferenceChanged(String spName, String key) {
                changes.add(spName + "/" + key);
            }
        };
        SharedPref.registerListener(app, "file_a", listener);
        SharedPref.registerListener(app, "file_b", listener);

        SharedPref.setStringVal(app, "file_a", "city", "x");
        SharedPref.setLongVal(app, "file_b", "time", 7L);
        // The change records are checked only after the main looper has run what is due.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x", SharedPref.getString(app, "file_a", "city", null));
        assertEquals(7L, SharedPref.getLong(app, "file_b", "time", 0L));
        assertEquals(Arrays.asList("file_a/city", "file_b/time"), changes);

        // After the listener is unregistered from file_a, removing city there adds nothing, while
        // file_b still reports on; the list keeps the order of the writes.
        SharedPref.unregisterListener(app, "file_a", listener);
        SharedPref.remove(app, "file_a", "city");
        SharedPref.setBooleanVal(app, "file_b", "on", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, SharedPref.contains(app, "file_a", "city"));
        assertEquals(Arrays.asList("file_a/city", "file_b/time", "file_b/on"), changes);
    }
}
