package org.lorvaria.mediation.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.openapi.RewardVideoAd;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Sigmob: interstitial (full-screen video) and reward from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SigmobAdaptersTest {
    private final AdapterTests t = new AdapterTests();

    @Test
    public void interstitialShowsAndDismisses() {
        assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), t.showInterstitial("sm1:8001"));
    }

    @Test
    public void rewardVideoDeliversTheRewardBeforeDismiss() {
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "dismissed"), t.showReward("smr:8002"));
    }

    @Test
    public void rewardLoadsOfTwoPlacementsAtOnceEachGetTheirOwnAd() {
        AdapterTests first = new AdapterTests();
        AdapterTests second = new AdapterTests();
        first.startReward("unit-smr-first", "smr:8003");
        second.startReward("unit-smr-second", "smr:8004");
        first.awaitResult();
        second.awaitResult();
        assertEquals("8003", ((RewardVideoAd) first.loaded).getPlacementId());
        assertEquals("8004", ((RewardVideoAd) second.loaded).getPlacementId());
    }

    @Test
    public void loadErrorsReachTheAppMapped() {
        assertNull(t.loadInterstitial("sm1:slot"));
        assertEquals(ErrorCode.SM_ERROR_INVALID_ADSLOT_ID.code, t.error.code);
        AdapterTests other = new AdapterTests();
        assertNull(other.loadReward("smr:slot"));
        assertEquals(ErrorCode.SM_ERROR_INVALID_ADSLOT_ID.code, other.error.code);
    }
}
