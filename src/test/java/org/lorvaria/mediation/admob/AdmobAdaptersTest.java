/*
 * Each test brings up the host activity and then goes through the shared AdapterTests helper,
 * loading or showing the reward adapter from a one-entry default strategy. It then checks either
 * the order of the recorded events or the error the load reported.
 */
package org.lorvaria.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Google Mobile Ads: the reward adapter from the app's start, through a default strategy. */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdaptersTest {
    private final AdapterTests t = new AdapterTests();

    @Test
    public void rewardVideoOpensAndDeliversTheRewardOnClose() {
        AdapterTests.host();
        assertEquals(Arrays.asList("impressed", "rewarded", "dismissed"), t.showReward("abr:2001"));
    }

    @Test
    public void nonNumericUnitFailsWithLoadAdFailed() {
        AdapterTests.host();
        assertNull(t.loadReward("abr:ca-app"));
        // A unit that is not a number ends the load with no ad and LOAD_AD_FAILED, and the
        // network-side thirdCode is pinned as well.
        assertEquals(ErrorCode.LOAD_AD_FAILED.code, t.error.code);
        assertEquals("ab:1", t.error.thirdCode);
    }
}
