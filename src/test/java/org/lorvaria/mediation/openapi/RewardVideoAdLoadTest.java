/*
 * Loads a reward ad from the default strategy, cancels it and checks that a later load starts
 * nothing. It then starts a local strategy server whose strategy overrides the placement, loads
 * through it and shows the ad. The full event order must end with rewarded before dismissed. The
 * server is stopped in finally.
 */
package org.lorvaria.mediation.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.lorvaria.mediation.MediationTestSupport.strategy;
import static org.lorvaria.mediation.MediationTestSupport.strategyServer;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdLoadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsFromTheDefaultStrategyAndTheServerAndDeliversTheReward() throws Exception {
        AdapterTests.host();
        // The default strategy kwr:4001 gives source kw.
        RewardVideoAd loaded = new AdapterTests().loadReward("reward_default", "kwr:4001");
        assertEquals("kw", loaded.getSource());
        // Once cancelled, the ad ignores later loads.
        loaded.cancel();
        loaded.load();
        // isLoading stays false after the load, showing that it started nothing.
        assertFalse(loaded.isLoading());

        AmStrategyServer server = strategyServer(folder.getRoot(),
                strategy("reward_cloud", "org.lorvaria.mediation.kwad.adapter.KwadRewardAd", "4002"));
        try {
            AdapterTests t = new AdapterTests();
            RewardVideoAd ad = t.loadReward("reward_cloud", "kwr:4001");
            assertEquals("4002", ad.getPlacementId());
            // Shows the ad, clicks it and closes it; the click must come before the reward.
            t.showClickAndClose(ad);
            assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "dismissed"), t.events);
        } finally {
            server.stop();
        }
    }
}
