package org.lorvaria.mediation.am;

import static org.junit.Assert.assertEquals;
import static org.lorvaria.mediation.MediationTestSupport.app;
import static org.lorvaria.mediation.MediationTestSupport.frontActivity;
import static org.lorvaria.mediation.MediationTestSupport.strategy;
import static org.lorvaria.mediation.MediationTestSupport.strategyServer;
import static org.lorvaria.mediation.MediationTestSupport.waitFor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.am.db.unitstrategy.AmStrategyByPositionidsSpecification;
import org.lorvaria.mediation.am.db.unitstrategy.AmStrategyRepository;
import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.lorvaria.mediation.listener.NativeAdListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.NativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdOptions;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmStrategyCacheTest {
    private static final String POSITION = "native_cached_strategy";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<NativeAd> loaded = new ArrayList<>();

    private void load() throws Exception {
        NativeAdLoader loader = new NativeAdLoader(app(), POSITION, "kwne:7001",
                new NativeAdOptions.Builder(AdSize.NATIVE_TYPE_156_100).build());
        loader.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(@NonNull NativeAd ad, boolean isCache) {
                loaded.add(ad);
            }

            @Override
            public void onAdFail(@NonNull AdErrorCode errorCode, @Nullable AdOrder adData) {
            }

            @Override
            public void onRealRequest(@Nullable AdOrder adData) {
            }
        });
        loader.load();
    }

    @Test
    public void serverStrategyIsKeptInMemoryAndInTheDatabase() throws Exception {
        frontActivity();
        AmStrategyServer server = strategyServer(folder.getRoot(),
                strategy(POSITION, "org.lorvaria.mediation.kwad.adapter.KwadNativeExpressAd", "7002"));
        try {
            load();
            waitFor(() -> loaded.size() == 1);
            load();
            waitFor(() -> loaded.size() == 2);
            assertEquals("7002", loaded.get(1).getPlacementId());
            assertEquals(1, server.getRequestCount());

            AdStrategyEvent event = new AdStrategyEvent(POSITION);
            waitFor(() -> AmStrategyRepository.getInstance()
                    .query(new AmStrategyByPositionidsSpecification(event)).containsKey(POSITION));
            assertEquals("7002", AmStrategyRepository.getInstance()
                    .query(new AmStrategyByPositionidsSpecification(event)).get(POSITION)
                    .getAdOrdersEchelons().get(0).get(0).getAdOrderList().get(0).getAdPlacementId());
        } finally {
            server.stop();
        }
    }
}
