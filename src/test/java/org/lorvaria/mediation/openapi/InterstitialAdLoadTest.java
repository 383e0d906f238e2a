package org.lorvaria.mediation.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lorvaria.mediation.MediationTestSupport.app;
import static org.lorvaria.mediation.MediationTestSupport.frontActivity;
import static org.lorvaria.mediation.MediationTestSupport.strategy;
import static org.lorvaria.mediation.MediationTestSupport.strategyServer;
import static org.lorvaria.mediation.MediationTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
import org.lorvaria.mediation.core.wrapperads.InterstitialAdActivity;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.lorvaria.mediation.listener.InterstitialAdListener;
import org.lorvaria.mediation.listener.InterstitialEventListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adstub.StandIn;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<InterstitialAd> loaded = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    private void load(String positionId, String defaultStrategy) throws Exception {
        InterstitialAd ad = new InterstitialAd(app(), positionId, defaultStrategy,
                new InterstitialAdOptions.Builder(AdSize.TYPE_FULL_SCREEN).build());
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad, boolean isCache) {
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
    public void loadsThroughTheWaterfallAndShowsInItsActivity() throws Exception {
        frontActivity();
        load("inter_default", "pl1:3001");
        waitFor(() -> !loaded.isEmpty());
        InterstitialAd ad = loaded.get(0);
        assertEquals("pl", ad.getSource());
        ad.setEventListener(new InterstitialEventListener() {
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
                events.add("clicked");
            }
        });

        ad.showAd();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
        assertEquals("[impressed]", events.toString());
        host.getWindow().getDecorView().findViewWithTag(StandIn.TAG_CLOSE).performClick();
        assertEquals("[impressed, dismissed]", events.toString());
        assertTrue(host.isFinishing());

        AmStrategyServer server = strategyServer(folder.getRoot(),
                strategy("inter_cloud", "org.lorvaria.mediation.pangolin.adapter.PangolinInterstitialAd", "3002"));
        try {
            load("inter_cloud", "pl1:3001");
            waitFor(() -> loaded.size() == 2);
            assertEquals("3002", loaded.get(1).getPlacementId());
        } finally {
            server.stop();
        }
    }
}
