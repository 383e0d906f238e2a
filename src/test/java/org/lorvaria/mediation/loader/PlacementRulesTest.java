package org.lorvaria.mediation.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lorvaria.mediation.MediationTestSupport.app;
import static org.lorvaria.mediation.MediationTestSupport.deliver;
import static org.lorvaria.mediation.MediationTestSupport.frontActivity;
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
import org.lorvaria.mediation.listener.NativeAdListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.NativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdOptions;
import org.lorvaria.mediation.openapi.NativeViewBinder;
import org.robolectric.RobolectricTestRunner;

/**
 * The show limits (hulk_placementid_limit.prop) and the placement filter (h_p_l_c.prop with its
 * rules in h_p_l), as delivered from the cloud, applied to native loads.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacementRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<NativeAd> loaded = new ArrayList<>();
    private final List<AdErrorCode> failedLast = new ArrayList<>();

    private void load(String positionId, String defaultStrategy) throws Exception {
        NativeAdLoader loader = new NativeAdLoader(app(), positionId, defaultStrategy,
                new NativeAdOptions.Builder(AdSize.NATIVE_TYPE_156_100).build());
        loader.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(@NonNull NativeAd ad, boolean isCache) {
                loaded.add(ad);
            }

            @Override
            public void onAdFail(@NonNull AdErrorCode errorCode, @Nullable AdOrder adData) {
                failedLast.add(errorCode);
            }

            @Override
            public void onRealRequest(@Nullable AdOrder adData) {
            }
        });
        loader.load();
    }

    private void show(Activity activity, NativeAd ad) throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.prepare(new NativeViewBinder.Builder(container).build());
        waitFor(ad::isImpressed);
    }

    @Test
    public void positionOverItsDailyLimitIsRefused() throws Exception {
        Activity activity = frontActivity();
        deliver(folder.getRoot(), "hulk_placementid_limit.prop", "native_limited_m_c_pos=1\n");

        load("native_limited", "kwne:1101");
        waitFor(() -> !loaded.isEmpty());
        show(activity, loaded.get(0));

        load("native_limited", "kwne:1101");
        waitFor(() -> !failedLast.isEmpty());
        assertEquals(ErrorCode.SKIP_POSITIONID.code, failedLast.get(0).code);
        assertEquals(1, loaded.size());
    }

    @Test
    public void placementOverItsDailyLimitIsSkippedInTheWaterfall() throws Exception {
        Activity activity = frontActivity();
        deliver(folder.getRoot(), "hulk_placementid_limit.prop", "p.l.e=1\n1111_m_c=1\n");

        load("native_placement_a", "kwne:1111,kwne:1112");
        waitFor(() -> !loaded.isEmpty());
        assertEquals("1111", loaded.get(0).getPlacementId());
        show(activity, loaded.get(0));

        load("native_placement_b", "kwne:1111,kwne:1112");
        waitFor(() -> loaded.size() == 2);
        assertEquals("1112", loaded.get(1).getPlacementId());
        assertTrue(failedLast.isEmpty());
    }

    @Test
    public void filteredPlacementIsSkippedInTheWaterfall() throws Exception {
        frontActivity();
        deliver(folder.getRoot(), "h_p_l", "[{\"pid\":\"1201\",\"sdk\":[{\"filterType\":1,\"api\":\"21-25\"}]}]");
        deliver(folder.getRoot(), "h_p_l_c.prop", "enable=1\n");

        load("native_filtered", "kwne:1201,kwne:1202");
        waitFor(() -> !loaded.isEmpty());
        assertEquals("1202", loaded.get(0).getPlacementId());
    }
}
