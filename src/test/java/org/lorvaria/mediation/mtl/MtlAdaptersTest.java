/*
 * Runs the Mintegral interstitial, interstitial video and reward adapters through AdapterTests and
 * compares the full listener event order for each. A unit that is not a number must fail the load
 * with the network's unit-not-found code.
 */
package org.lorvaria.mediation.mtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Mintegral: interstitial, interstitial video and reward from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MtlAdaptersTest {
    private final AdapterTests t = new AdapterTests();

    @Test
    public void interstitialShowsAndDismisses() {
        assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), t.showInterstitial("mt1:6001"));
    }

    @Test
    public void interstitialVideoShowsAndDismisses() {
        // The video variant goes through the same interstitial API and gives the same three
        // events.
        assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), t.showInterstitial("mtfv:6002"));
    }

    @Test
    public void rewardVideoDeliversTheRewardBeforeDismiss() {
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "dismissed"), t.showReward("mtr:6003"));
    }

    @Test
    public void unknownUnitFailsWithUnitNotFound() {
        // A non-numeric unit fails with MTL_EXCEPTION_UNIT_NOT_FOUND, and thirdCode keeps the
        // network's EXCEPTION_UNIT_NOT_FOUND name.
        assertNull(t.loadReward("mtr:unit"));
        assertEquals(ErrorCode.MTL_EXCEPTION_UNIT_NOT_FOUND.code, t.error.code);
        assertEquals("mt:EXCEPTION_UNIT_NOT_FOUND", t.error.thirdCode);
    }
}
