/*
 * Exercises the native loader. A default strategy loads through the Kwad express adapter and its
 * impression is logged. A server-provided strategy overrides the default, and a position the
 * server marks closed fails without any adapter request. Preloaded ads are served from the cache
 * exactly once. One AdapterTests field holds the loaded ad, the error, the request count and the
 * fromCache flag.
 */
package org.lorvaria.mediation.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lorvaria.mediation.MediationTestSupport.deliver;
import static org.lorvaria.mediation.MediationTestSupport.strategy;
import static org.lorvaria.mediation.MediationTestSupport.strategyServer;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.robolectric.RobolectricTestRunner;
import org.zenbeno.alexcommonproxy.AlexEventRecorder;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoadTest {
    /**
     * The Kwad express adapter class named in server strategies.
     */
    private static final String KWAD_NATIVE = "org.lorvaria.mediation.kwad.adapter.KwadNativeExpressAd";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AdapterTests t = new AdapterTests();

    @Test
    public void defaultStrategyLoadsThroughTheKwaiAdapterAndShows() {
        AdapterTests.host();
        NativeAd ad = t.loadNative("native_default", "kwne:1001");
        assertEquals("kw", ad.getSource());
        assertEquals("1001", ad.getPlacementId());
        t.show(ad);
        AdapterTests.await(ad::isImpressed);
        // The impression is reported under its event id.
        List<String> events = ((AlexEventRecorder) ProxyAlexLogger.getIProxyAlexReporter()).getEvents();
        // A matching line starts with the event id and HulkSDK and names the position as action_s.
        assertTrue(events.stream().anyMatch(e -> e.startsWith("84029557 HulkSDK ") && e.contains("action_s=native_default")));
    }

    @Test
    public void strategyServerOrdersTheNetwork() throws Exception {
        AdapterTests.host();
        // The server answers native_cloud with placement 2002, which must win over the default
        // kwne:1001.
        AmStrategyServer server = strategyServer(folder.getRoot(), strategy("native_cloud", KWAD_NATIVE, "2002"));
        try {
            assertEquals("2002", t.loadNative("native_cloud", "kwne:1001").getPlacementId());
            // One request shows the strategy came from the server.
            assertEquals(1, server.getRequestCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void positionClosedByTheServerFailsWithoutTheDefaultStrategy() throws Exception {
        AdapterTests.host();
        AmStrategyServer server = strategyServer(folder.getRoot(),
                "{\"native_closed\":{\"resCode\":\"" + ErrorCode.ERROR_AM_POSITION_IS_CLOSE.code + "\",\"resMsg\":\"closed\"}}");
        try {
            assertNull(t.loadNative("native_closed", "kwne:1001"));
            assertEquals(ErrorCode.ERROR_AM_POSITION_IS_CLOSE.code, t.error.code);
            // Zero requests means no adapter was asked, so the default strategy was not tried
            // after the closed reply.
            assertEquals(0, t.requests);
        } finally {
            server.stop();
        }
    }

    @Test
    public void loadAfterPreloadComesFromTheCache() throws Exception {
        AdapterTests.host();
        // With the strategy server off, the default strategy is used at once.
        deliver(folder.getRoot(), "hulk_am_config.prop", "enable=0\n");
        NativeAdLoader loader = t.nativeLoader("native_preload", "kwne:1003");
        // A preload only fills the cache; the wait ends once a request has gone out and loading
        // has stopped.
        loader.preLoad();
        AdapterTests.await(() -> t.requests > 0 && !loader.isLoading());
        // Nothing is delivered to the helper by a preload.
        assertNull(t.loaded);
        // A second preload finds the ad in the cache and leaves it there.
        loader.preLoad();
        AdapterTests.idle();
        assertNull(t.loaded);

        loader.load();
        // The load after preload is answered from the cache with placement 1003.
        t.awaitResult();
        assertTrue(t.fromCache);
        assertEquals("1003", ((NativeAd) t.loaded).getPlacementId());

        // Clearing loaded lets awaitResult wait for the next result; the cached ad was used up, so
        // this load has fromCache false.
        t.loaded = null;
        loader.load();
        t.awaitResult();
        assertFalse(t.fromCache);
    }
}
