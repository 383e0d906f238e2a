package org.lorvaria.mediation.openapi;

import static org.junit.Assert.assertEquals;
import static org.lorvaria.mediation.MediationTestSupport.app;
import static org.lorvaria.mediation.MediationTestSupport.frontActivity;
import static org.lorvaria.mediation.MediationTestSupport.strategy;
import static org.lorvaria.mediation.MediationTestSupport.strategyServer;
import static org.lorvaria.mediation.MediationTestSupport.waitFor;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import org.lorvaria.mediation.listener.SplashAdListener;
import org.lorvaria.mediation.listener.SplashEventListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashAdLoadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<SplashAd> loaded = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    private void load(String positionId, String defaultStrategy, ViewGroup container) throws Exception {
        SplashAd ad = new SplashAd(app(), positionId, defaultStrategy, container,
                new SplashAdOptions.Builder(AdSize.TYPE_FULL_SCREEN).build());
        ad.setAdListener(new SplashAdListener() {
            @Override
            public void onAdLoaded(@NonNull SplashAd ad, boolean isCache) {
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
    public void loadsThroughTheWaterfallAndShowsInItsContainer() throws Exception {
        Activity activity = frontActivity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        load("splash_default", "inms:5001", container);
        waitFor(() -> !loaded.isEmpty());
        SplashAd ad = loaded.get(0);
        assertEquals("inm", ad.getSource());
        ad.setEventListener(new SplashEventListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpressed() {
                events.add("impressed");
            }

            @Override
            public void onAdSkip() {
                events.add("skipped");
            }

            @Override
            public void onAdTimeOver() {
                events.add("time over");
            }
        });

        ad.show();
        waitFor(() -> events.contains("impressed"));
        assertEquals(2, container.getChildCount());
        container.getChildAt(1).performClick();
        assertEquals("[impressed, skipped]", events.toString());

        AmStrategyServer server = strategyServer(folder.getRoot(),
                strategy("splash_cloud", "org.lorvaria.mediation.inmobi.adapter.InmobiSplash", "5002"));
        try {
            load("splash_cloud", "inms:5001", container);
            waitFor(() -> loaded.size() == 2);
            assertEquals("5002", loaded.get(1).getPlacementId());
        } finally {
            server.stop();
        }
    }
}
