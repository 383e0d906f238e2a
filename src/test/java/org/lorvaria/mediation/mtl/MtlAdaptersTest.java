package org.lorvaria.mediation.mtl;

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

/** Mintegral: interstitial, interstitial video and reward from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MtlAdaptersTest {
    private final AdapterTests t = new AdapterTests();

    @Test
    public void interstitialShowsAndDismisses() {
        InterstitialAd ad = t.loadInterstitial("mt1:6001");
        assertNotNull("load failed: " + t.error, ad);
        t.showClickAndClose(ad);
        assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), t.events);
    }

    @Test
    public void interstitialVideoShowsAndDismisses() {
        InterstitialAd ad = t.loadInterstitial("mtfv:6002");
        assertNotNull("load failed: " + t.error, ad);
        t.showClickAndClose(ad);
        assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), t.events);
    }

    @Test
    public void rewardVideoDeliversTheRewardBeforeDismiss() {
        RewardVideoAd ad = t.loadReward("mtr:6003");
        assertNotNull("load failed: " + t.error, ad);
        t.showClickAndClose(ad);
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "dismissed"), t.events);
    }

    @Test
    public void unknownUnitFailsWithUnitNotFound() {
        assertNull(t.loadReward("mtr:unit"));
        assertEquals(ErrorCode.MTL_EXCEPTION_UNIT_NOT_FOUND.code, t.error.code);
        assertEquals("mt:EXCEPTION_UNIT_NOT_FOUND", t.error.thirdCode);
    }
}
