/*
 * Checks PhoneUtil's device id reading against a shadowed two-slot TelephonyManager. Ids are read
 * only after READ_PHONE_STATE is granted, and whatever is read is also stored for
 * loadSavedDeviceIds.
 */
package org.obvabex.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilTest {

    @Test
    public void deviceIdsOncePermittedAndThenFromStore() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        // Two slots, each with its own IMEI, so the result can show one entry per slot in slot
        // order.
        telephony.setPhoneCount(2);
        telephony.setImei(0, "860000000000011");
        telephony.setImei(1, "860000000000029");
        telephony.setDeviceId("860000000000011");

        // Without READ_PHONE_STATE nothing is read and nothing kept.
        assertTrue(PhoneUtil.getDeviceId(app).isEmpty());
        assertTrue(PhoneUtil.loadSavedDeviceIds().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The result lists both slots' IMEIs rather than the single device id set above.
        assertEquals(Arrays.asList("860000000000011", "860000000000029"), PhoneUtil.getDeviceId(app));
        // The saved list matches what was just read, so a successful read persists its result,
        // while the earlier denied read stored nothing.
        assertEquals(Arrays.asList("860000000000011", "860000000000029"), PhoneUtil.loadSavedDeviceIds());
    }
}
