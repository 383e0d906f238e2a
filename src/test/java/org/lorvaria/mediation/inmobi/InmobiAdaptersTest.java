/*
 * Runs every InMobi ad type the helper supports through AdapterTests, using one strategy string
 * per test whose prefix picks the adapter and whose number is the placement. The banner, native,
 * interstitial and reward tests compare the full event order. The splash test builds its own
 * container and drives the listener by hand. Failure cases use a second AdapterTests so each
 * load's error is read on its own.
 */
package org.lorvaria.mediation.inmobi;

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
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import org.lorvaria.mediation.openapi.SplashAd;

/** InMobi: banner, native, interstitial, reward and splash from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class InmobiAdaptersTest {
    private final AdapterTests t = new AdapterTests();

    @Test
    public void bannerIsPutInTheFrameAndReportsImpressionAndClick() {
        // No explicit host() call precedes this; showNative is relied on to provide the content
        // frame it returns.
        FrameLayout main = t.showNative("inmb:5001");
        FrameLayout banner = (FrameLayout) main.getChildAt(0);
        assertEquals("InMobi banner 5001", ((TextView) banner.getChildAt(0)).getText().toString());
        banner.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
    }

    @Test
    public void nativeAdBindsItsTextsAndReportsImpressionAndClick() {
        FrameLayout main = t.showNative("inm:5002");
        TextView title = main.findViewById(AdapterTests.TITLE);
        assertEquals("InMobi native 5002", title.getText().toString());
        title.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
    }

    @Test
    public void interstitialShowsInTheMediationActivityAndDismisses() {
        // The interstitial's list has no reward step; the reward test below expects rewarded just
        // before dismissed.
        assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), t.showInterstitial("inm1:5003"));
    }

    @Test
    public void rewardDeliversTheRewardBeforeDismiss() {
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "dismissed"), t.showReward("inmr:5004"));
    }

    @Test
    public void splashShowsWithASkipButton() {
        Activity host = AdapterTests.host();
        FrameLayout container = new FrameLayout(host);
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(container);
        SplashAd ad = t.loadSplash("inms:5005", container);
        assertNotNull("load failed: " + t.error, ad);
        // The listener must be set before show, or the impression would not be recorded in events.
        ad.setEventListener(t.splashEvents());
        ad.show();
        // Runs pending work so the splash's child views exist before they are clicked.
        AdapterTests.idle();
        // Child 0 is the ad and child 1 the skip button; clicking the ad first gives impressed,
        // clicked, skipped, and swapping the clicks would change that order.
        container.getChildAt(0).performClick();
        container.getChildAt(1).performClick();
        assertEquals(Arrays.asList("impressed", "clicked", "skipped"), t.events);
    }

    @Test
    public void nonNumericOrZeroPlacementFailsWithInvalidParameter() {
        assertNull(t.loadInterstitial("inm1:abc"));
        assertEquals(ErrorCode.NETWORK_INVALID_PARAMETER.code, t.error.code);
        // A fresh helper keeps the second load's error separate from the first's.
        AdapterTests other = new AdapterTests();
        // Zero is numeric yet still rejected, and this time the thirdCode carries the network's
        // REQUEST_INVALID text.
        assertNull(other.loadNative("inm:0"));
        assertEquals(ErrorCode.NETWORK_INVALID_PARAMETER.code, other.error.code);
        assertEquals("inm:REQUEST_INVALID", other.error.thirdCode);
    }
}
