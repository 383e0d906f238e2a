/*
 * Checks that Odin is already set up when a test starts, and that its emulator and root checks
 * follow the Build properties set through ShadowBuild.
 */
package org.elrotec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class OdinTest {

    @Test
    public void emulatorAndRootAnswerFromTheBuildProperties() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(Odin.isInited());

        ShadowBuild.setFingerprint("google/oriole/oriole:14/UQ1A/1:user/release-keys");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setHardware("oriole");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setTags("release-keys");
        assertFalse(Odin.isEmulator(app));
        assertFalse(Odin.isRoot(app));

        // Only fingerprint, hardware and tags change from the set above; model and product stay as
        // before, yet both checks must now answer true and getEmulatorState must be nonzero.
        ShadowBuild.setFingerprint("google/sdk_gphone64_x86_64/emu64xa:14/UE1A/1:userdebug/dev-keys");
        ShadowBuild.setHardware("ranchu");
        ShadowBuild.setTags("test-keys");
        assertTrue(Odin.isEmulator(app));
        assertTrue(Odin.getEmulatorState(app) != 0);
        assertTrue(Odin.isRoot(app));
    }
}
