/*
 * Drives NativeAdLoaderHelper against the app's mediation layer, using a stub config provider and
 * a callback that records every loaded model, its from-memory flag and every failure message. One
 * test checks the cache path: a fresh load arrives asynchronously, a second load returns the same
 * model at once from memory, and a load inside the minimum interval does nothing. The other test
 * checks that a strategy with an unusable placement reaches the failure reporter once, with its
 * position, strategy, placement, error code, source and message.
 */
package com.lanvavik.cnlibs.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.lorvaria.mediation.MediationTestSupport.app;
import static org.lorvaria.mediation.MediationTestSupport.frontActivity;
import static org.lorvaria.mediation.MediationTestSupport.waitFor;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.robolectric.RobolectricTestRunner;

/** The native-ad helper over the app's mediation, with the Kwai stand-in filling. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderHelperTest {
    private final List<INativeAdModel> loaded = new ArrayList<>();
    private final List<Boolean> fromMemory = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();

    /**
     * Also used by AdReporterTest. The strategy has the form source:placement, so "kw:abc" is
     * reported below as source "kw" and placement "abc".
     */
    static INativeAdConfigProvider provider(final String positionId, final String strategy, final String tag) {
        return new INativeAdConfigProvider() {
            @NonNull @Override public String getAdPositionId() { return positionId; }
            @NonNull @Override public String getAdStrategy() { return strategy; }
            @NonNull @Override public String getAdCacheTag() { return tag; }
            @Override public int getAdImageAspectRatio() { return SIZE_USE_DEFAULT; }
            @Override public boolean isCircularLoad() { return false; }
            @NonNull @Override public AdReporter.Factory getAdReporter() {
                // The reporter is tagged with the cache tag and carries the position id.
                // AdReporterTest finds these in its events as name_s and position_id_s.
                return AdReporter.nativeFactory(tag, null).setPositionId(positionId);
            }
            @Override public int getAdPositionWidthDp() { return 0; }
            @Override public int getScreenMarginDp() { return 16; }
        };
    }

    /**
     * Shared by both tests. The three lists fill in the order the callbacks fire, so index n in
     * loaded matches index n in fromMemory.
     */
    private final INativeAdLoadCallback callback = new INativeAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull INativeAdModel model, boolean fromMemable) {
            loaded.add(model);
            fromMemory.add(fromMemable);
        }

        @Override
        public void onAdFailedAll(String msg) {
            failures.add(msg);
        }
    };

    @Test
    public void loadAdServesAValidCachedAdAndRefusesInsideItsInterval() throws Exception {
        app();
        frontActivity();
        NativeAdLoaderHelper helper = new NativeAdLoaderHelper(app(),
                provider("cnlibs_cache", "kw:7201", "cnlibs_cache"), null);
        helper.loadAd(0L, 0L, callback);
        waitFor(() -> !loaded.isEmpty());
        // The first ad comes from the network, not from memory.
        assertFalse(fromMemory.get(0));

        // The loaded ad stays cached until it is shown: the next load hands it over at once.
        helper.loadAd(0L, 0L, callback);
        // There is no wait here: a cached ad is delivered synchronously inside loadAd.
        assertEquals(2, loaded.size());
        assertTrue(fromMemory.get(1));
        assertSame(loaded.get(0), loaded.get(1));

        // Inside the interval since the last load nothing is served or requested.
        helper.loadAd(60_000L, System.currentTimeMillis() - 1_000L, callback);
        assertEquals(2, loaded.size());
        // Confirms that no new request started, not only that no ad was handed over.
        assertFalse(helper.mLoader.isLoading());
    }

    @Test
    public void aFailedSourceIsReportedWithTheAdsPositionStrategyCodeAndMessage() throws Exception {
        app();
        frontActivity();
        final List<String[]> reported = new ArrayList<>();
        NativeAdLoaderHelper helper = new NativeAdLoaderHelper(app(),
                provider("cnlibs_fail", "kw:abc", "cnlibs_fail"),
                (posId, path, flag, action, source, failInfo, isLastErr) ->
                        reported.add(new String[]{posId, path, flag, action, source, failInfo}));
        helper.loadAd(0L, 0L, callback);
        // The test relies on the reporter having been called by the time onAdFailedAll arrives.
        waitFor(() -> !failures.isEmpty());

        assertEquals(1, reported.size());
        String[] args = reported.get(0);
        assertEquals("cnlibs_fail", args[0]);
        assertEquals("kw:abc", args[1]);
        // The placement part of "kw:abc" is reported as the flag, and that placement leads to the
        // PLACEMENTID_EMPTY code and message.
        assertEquals("abc", args[2]);
        assertEquals(ErrorCode.PLACEMENTID_EMPTY.code, args[3]);
        assertEquals("kw", args[4]);
        assertEquals(ErrorCode.PLACEMENTID_EMPTY.message, args[5]);
    }
}
