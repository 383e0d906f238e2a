package org.lorvaria.mediation.openapi;

import static org.junit.Assert.assertEquals;
import static org.lorvaria.mediation.MediationTestSupport.app;
import static org.lorvaria.mediation.MediationTestSupport.frontActivity;
import static org.lorvaria.mediation.MediationTestSupport.strategy;
import static org.lorvaria.mediation.MediationTestSupport.strategyServer;
import static org.lorvaria.mediation.MediationTestSupport.waitFor;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.lorvaria.mediation.listener.RewardAdListener;
import org.lorvaria.mediation.listener.RewardVideoEventListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.robolectric.RobolectricTestRunner;

import adstub.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdLoadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<RewardVideoAd> loaded = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();

    private void load(String positionId, String defaultStrategy) throws Exception {
        RewardVideoAd ad = new RewardVideoAd(app(), positionId, defaultStrategy,
                new RewardAdOptions.Builder(AdSize.TYPE_FULL_SCREEN).build());
        ad.setAdListener(new RewardAdListener() {
            @Override
            public void onAdLoaded(@NonNull RewardVideoAd ad, boolean isCache) {
                loaded.add(ad);
            }

            @Override
            public void onAdFail(@NonNull AdErrorCode errorCode, @Nullable AdOrder adData) {
            }

            @Override
            public void onRealRequest(@Nullable AdOrder adData) {
            }
        });
        ad.load();
    }

    @Test
    public void loadsThroughTheWaterfallAndDeliversTheReward() throws Exception {
        Activity activity = frontActivity();
        load("reward_default", "kwr:4001");
        waitFor(() -> !loaded.isEmpty());
        RewardVideoAd ad = loaded.get(0);
        assertEquals("kw", ad.getSource());
        ad.setRewardAdEventListener(new RewardVideoEventListener() {
            @Override
            public void onRewarded(RewardTerm term) {
                events.add(term);
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onAdImpressed() {
                events.add("impressed");
            }

            @Override
            public void onAdClicked() {
            }
        });

        ad.show();
        waitFor(() -> events.contains("impressed"));
        activity.getWindow().getDecorView().findViewWithTag(StandIn.TAG_CLOSE).performClick();
        assertEquals(3, events.size());
        assertEquals(RewardTerm.class, events.get(1).getClass());
        assertEquals("dismissed", events.get(2));

        AmStrategyServer server = strategyServer(folder.getRoot(),
                strategy("reward_cloud", "org.lorvaria.mediation.kwad.adapter.KwadRewardAd", "4002"));
        try {
            load("reward_cloud", "kwr:4001");
            waitFor(() -> loaded.size() == 2);
            assertEquals("4002", loaded.get(1).getPlacementId());
        } finally {
            server.stop();
        }
    }
}
