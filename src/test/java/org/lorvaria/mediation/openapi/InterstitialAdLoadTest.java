/*
 * Checks the interstitial loader end to end. An order comes from the default strategy or from a
 * local strategy server, and the ad is shown in the activity the mediation starts for it. Native
 * and splash orders loaded through the interstitial API must open NativeAdActivity and
 * SplashAdActivity, and closing them must finish that activity. Each ad gets its own AdapterTests
 * so the event lists stay separate.
 */
package org.lorvaria.mediation.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lorvaria.mediation.MediationTestSupport.strategy;
import static org.lorvaria.mediation.MediationTestSupport.strategyServer;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.R;
import org.lorvaria.mediation.core.wrapperads.InterstitialAdActivity;
import org.lorvaria.mediation.core.wrapperads.NativeAdActivity;
import org.lorvaria.mediation.core.wrapperads.SplashAdActivity;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsFromTheDefaultStrategyAndTheServerAndShowsInItsActivity() throws Exception {
        AdapterTests.host();
        // With no server, the default strategy pl1:3001 is used, giving source pl.
        assertEquals("pl", new AdapterTests().loadInterstitial("inter_default", "pl1:3001").getSource());

        // Once the server is up, the same position name with a different strategy receives
        // placement 3002 from the server instead of the default 3001.
        AmStrategyServer server = strategyServer(folder.getRoot(),
                strategy("inter_cloud", "org.lorvaria.mediation.pangolin.adapter.PangolinInterstitialAd", "3002"));
        try {
            AdapterTests t = new AdapterTests();
            InterstitialAd ad = t.loadInterstitial("inter_cloud", "pl1:3001");
            assertEquals("3002", ad.getPlacementId());
            // showClickAndClose returns the activity the ad appeared in, which must be an
            // InterstitialAdActivity that is finishing after the close.
            Activity shownIn = t.showClickAndClose(ad);
            assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), t.events);
            assertTrue(shownIn instanceof InterstitialAdActivity && shownIn.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void nativeAndSplashOrdersShowInTheirActivities() {
        AdapterTests.host();
        AdapterTests t = new AdapterTests();
        InterstitialAd ad = t.loadInterstitial("inter_native", "kwne:3101");
        // The listener is attached before showAd so the impression is recorded.
        ad.setEventListener(t.interstitialEvents());
        ad.showAd();
        // A kwne order, loaded as an interstitial, is hosted in NativeAdActivity.
        Activity nativeHost = AdapterTests.startedActivity();
        assertTrue(nativeHost instanceof NativeAdActivity);
        AdapterTests.await(() -> t.events.contains("impressed"));
        // Its close button ends the ad with dismissed, and no click is recorded.
        nativeHost.findViewById(R.id.hulk_native_close).performClick();
        assertEquals("[impressed, dismissed]", t.events.toString());
        assertTrue(nativeHost.isFinishing());

        AdapterTests s = new AdapterTests();
        // An inms splash order, loaded as an interstitial, is hosted in SplashAdActivity.
        ad = s.loadInterstitial("inter_splash", "inms:3201");
        ad.setEventListener(s.interstitialEvents());
        ad.showAd();
        Activity splashHost = AdapterTests.startedActivity();
        assertTrue(splashHost instanceof SplashAdActivity);
        AdapterTests.await(() -> s.events.contains("impressed"));
        ViewGroup container = splashHost.findViewById(android.R.id.content);
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("[impressed, dismissed]", s.events.toString());
        assertTrue(splashHost.isFinishing());
    }
}
