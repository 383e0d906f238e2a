/*
 * Loads splash ads into a container set as the activity's content. The first comes from the
 * default strategy and the second from a local strategy server, whose placement must win. It then
 * shows the server's ad and checks that the container holds the ad and a skip view. Clicking the
 * skip view must record skipped after the impression. The container is shared by both loads, and
 * the server is stopped in finally.
 */
package org.lorvaria.mediation.openapi;

import static org.junit.Assert.assertEquals;
import static org.lorvaria.mediation.MediationTestSupport.strategy;
import static org.lorvaria.mediation.MediationTestSupport.strategyServer;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashAdLoadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsFromTheDefaultStrategyAndTheServerAndShowsInItsContainer() throws Exception {
        Activity activity = AdapterTests.host();
        FrameLayout container = new FrameLayout(activity);
        // The container becomes the whole content view so the splash draws into it.
        activity.setContentView(container);
        // Default strategy inms:5001 gives source inm.
        assertEquals("inm", new AdapterTests().loadSplash("splash_default", "inms:5001", container).getSource());

        AmStrategyServer server = strategyServer(folder.getRoot(),
                strategy("splash_cloud", "org.lorvaria.mediation.inmobi.adapter.InmobiSplash", "5002"));
        try {
            AdapterTests t = new AdapterTests();
            SplashAd ad = t.loadSplash("splash_cloud", "inms:5001", container);
            assertEquals("5002", ad.getPlacementId());
            // The listener is set before show so the impression is caught.
            ad.setEventListener(t.splashEvents());
            ad.show();
            AdapterTests.await(() -> t.events.contains("impressed"));
            // Two children: the ad at index 0 and the skip view at index 1.
            assertEquals(2, container.getChildCount());
            container.getChildAt(1).performClick();
            // Clicking skip records skipped with no click event.
            assertEquals("[impressed, skipped]", t.events.toString());
        } finally {
            server.stop();
        }
    }
}
