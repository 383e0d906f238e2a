package org.lorvaria.mediation.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lorvaria.mediation.MediationTestSupport.app;
import static org.lorvaria.mediation.MediationTestSupport.frontActivity;
import static org.lorvaria.mediation.MediationTestSupport.strategy;
import static org.lorvaria.mediation.MediationTestSupport.strategyServer;
import static org.lorvaria.mediation.MediationTestSupport.waitFor;

import android.app.Activity;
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
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.lorvaria.mediation.listener.NativeAdListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.robolectric.RobolectricTestRunner;
import org.zenbeno.alexcommonproxy.AlexEventRecorder;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoadTest {
    private static final String KWAD_NATIVE = "org.lorvaria.mediation.kwad.adapter.KwadNativeExpressAd";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<NativeAd> loaded = new ArrayList<>();
    private final List<Boolean> fromCache = new ArrayList<>();
    private final List<AdErrorCode> failed = new ArrayList<>();
    private final List<AdOrder> requested = new ArrayList<>();

    private NativeAdLoader loader(String positionId, String defaultStrategy) throws Exception {
        NativeAdLoader loader = new NativeAdLoader(app(), positionId, defaultStrategy,
                new NativeAdOptions.Builder(AdSize.NATIVE_TYPE_156_100).build());
        loader.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(@NonNull NativeAd ad, boolean isCache) {
                loaded.add(ad);
                fromCache.add(isCache);
            }

            @Override
            public void onAdFail(@NonNull AdErrorCode errorCode, @Nullable AdOrder adData) {
                failed.add(errorCode);
            }

            @Override
            public void onRealRequest(@Nullable AdOrder adData) {
                requested.add(adData);
            }
        });
        return loader;
    }

    @Test
    public void defaultStrategyLoadsThroughTheKwaiAdapterAndShows() throws Exception {
        Activity activity = frontActivity();
        loader("native_default", "kwne:1001").load();
        waitFor(() -> !loaded.isEmpty());

        NativeAd ad = loaded.get(0);
        assertEquals("kw", ad.getSource());
        assertEquals("1001", ad.getPlacementId());
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.prepare(new NativeViewBinder.Builder(container).build());
        waitFor(ad::isImpressed);
        assertEquals(1, container.getChildCount());
        // The impression is reported under its event id.
        List<String> events = ((AlexEventRecorder) ProxyAlexLogger.getIProxyAlexReporter()).getEvents();
        assertTrue(events.stream().anyMatch(e -> e.startsWith("84029557 HulkSDK ") && e.contains("action_s=native_default")));
    }

    @Test
    public void strategyServerOrdersTheNetwork() throws Exception {
        frontActivity();
        AmStrategyServer server = strategyServer(folder.getRoot(), strategy("native_cloud", KWAD_NATIVE, "2002"));
        try {
            loader("native_cloud", "kwne:1001").load();
            waitFor(() -> !loaded.isEmpty());
            assertEquals("2002", loaded.get(0).getPlacementId());
            assertEquals(1, server.getRequestCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void positionClosedByTheServerFailsWithoutTheDefaultStrategy() throws Exception {
        frontActivity();
        AmStrategyServer server = strategyServer(folder.getRoot(),
                "{\"native_closed\":{\"resCode\":\"" + ErrorCode.ERROR_AM_POSITION_IS_CLOSE.code + "\",\"resMsg\":\"closed\"}}");
        try {
            loader("native_closed", "kwne:1001").load();
            waitFor(() -> !failed.isEmpty());
            assertEquals(ErrorCode.ERROR_AM_POSITION_IS_CLOSE.code, failed.get(0).code);
            assertTrue(requested.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void loadAfterPreloadComesFromTheCache() throws Exception {
        frontActivity();
        NativeAdLoader loader = loader("native_preload", "kwne:1003");
        loader.preLoad();
        waitFor(() -> !requested.isEmpty() && !loader.isLoading());
        assertTrue(loaded.isEmpty());

        loader.load();
        waitFor(() -> !loaded.isEmpty());
        assertTrue(fromCache.get(0));
        assertEquals("1003", loaded.get(0).getPlacementId());

        loader.load();
        waitFor(() -> loaded.size() == 2);
        assertFalse(fromCache.get(1));
    }
}
