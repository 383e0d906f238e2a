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
import android.view.ViewGroup;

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
import org.lorvaria.mediation.R;
import org.lorvaria.mediation.core.wrapperads.InterstitialAdActivity;
import org.lorvaria.mediation.core.wrapperads.NativeAdActivity;
import org.lorvaria.mediation.core.wrapperads.SplashAdActivity;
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
    private final InterstitialEventListener recorder = new InterstitialEventListener() {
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
    };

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
        ad.setEventListener(recorder);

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

    @Test
    public void nativeAndSplashOrdersShowInTheirActivities() throws Exception {
        frontActivity();
        load("inter_native", "kwne:3101");
        waitFor(() -> !loaded.isEmpty());
        loaded.get(0).setEventListener(recorder);
        loaded.get(0).showAd();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), intent.getComponent().getClassName());
        Activity nativeHost = Robolectric.buildActivity(NativeAdActivity.class, intent).setup().get();
        waitFor(() -> events.contains("impressed"));
        nativeHost.findViewById(R.id.hulk_native_close).performClick();
        assertEquals("[impressed, dismissed]", events.toString());
        assertTrue(nativeHost.isFinishing());

        events.clear();
        load("inter_splash", "inms:3201");
        waitFor(() -> loaded.size() == 2);
        loaded.get(1).setEventListener(recorder);
        loaded.get(1).showAd();
        intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), intent.getComponent().getClassName());
        Activity splashHost = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        waitFor(() -> events.contains("impressed"));
        ViewGroup container = splashHost.findViewById(android.R.id.content);
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("[impressed, dismissed]", events.toString());
        assertTrue(splashHost.isFinishing());
    }
}
