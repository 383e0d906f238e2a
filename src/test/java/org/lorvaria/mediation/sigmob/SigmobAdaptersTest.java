package org.lorvaria.mediation.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.RewardVideoAd;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Sigmob: interstitial (full-screen video) and reward from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SigmobAdaptersTest {
    private final AdapterTests t = new AdapterTests();

    @Test
    public void interstitialShowsAndDismisses() {
        InterstitialAd ad = t.loadInterstitial("sm1:8001");
        assertNotNull("load failed: " + t.error, ad);
        t.showClickAndClose(ad);
        assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), t.events);
    }

    @Test
    public void rewardVideoDeliversTheRewardBeforeDismiss() {
        RewardVideoAd ad = t.loadReward("smr:8002");
        assertNotNull("load failed: " + t.error, ad);
        t.showClickAndClose(ad);
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "dismissed"), t.events);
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
