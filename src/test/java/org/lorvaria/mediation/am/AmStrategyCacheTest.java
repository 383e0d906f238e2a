package org.lorvaria.mediation.am;

import static org.junit.Assert.assertEquals;
import static org.lorvaria.mediation.MediationTestSupport.strategy;
import static org.lorvaria.mediation.MediationTestSupport.strategyServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.am.db.unitstrategy.AmStrategyByPositionidsSpecification;
import org.lorvaria.mediation.am.db.unitstrategy.AmStrategyRepository;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmStrategyCacheTest {
    private static final String POSITION = "native_cached_strategy";
    private static final String OTHER = "native_other_strategy";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void serverStrategyIsKeptInMemoryAndInTheDatabase() throws Exception {
        AdapterTests.host();
        String first = strategy(POSITION, "org.lorvaria.mediation.kwad.adapter.KwadNativeExpressAd", "7002");
        String second = strategy(OTHER, "org.lorvaria.mediation.kwad.adapter.KwadNativeExpressAd", "7003");
        AmStrategyServer server = strategyServer(folder.getRoot(),
                first.substring(0, first.length() - 1) + "," + second.substring(1));
        try {
            new AdapterTests().loadNative(POSITION, "kwne:7001");
            assertEquals("7002", new AdapterTests().loadNative(POSITION, "kwne:7001").getPlacementId());
            assertEquals(1, server.getRequestCount());

            AdStrategyEvent event = new AdStrategyEvent(POSITION);
            AdapterTests.await(() -> AmStrategyRepository.getInstance()
                    .query(new AmStrategyByPositionidsSpecification(event)).containsKey(POSITION));
            assertEquals("7002", AmStrategyRepository.getInstance()
                    .query(new AmStrategyByPositionidsSpecification(event)).get(POSITION)
                    .getAdOrdersEchelons().get(0).get(0).getAdOrderList().get(0).getAdPlacementId());

            // Read together, each position's strategy holds its own orders only.
            new AdapterTests().loadNative(OTHER, "kwne:7001");
            AdStrategyEvent both = new AdStrategyEvent(Arrays.asList(POSITION, OTHER));
            AdapterTests.await(() -> AmStrategyRepository.getInstance()
                    .query(new AmStrategyByPositionidsSpecification(both)).size() == 2);
            Map<String, UnitAdStrategy> strategies = AmStrategyRepository.getInstance()
                    .query(new AmStrategyByPositionidsSpecification(both));
            for (String position : Arrays.asList(POSITION, OTHER)) {
                List<AdOrder> orders = strategies.get(position).getAdOrdersEchelons().get(0).get(0).getAdOrderList();
                assertEquals(1, orders.size());
                assertEquals(POSITION.equals(position) ? "7002" : "7003", orders.get(0).getAdPlacementId());
            }
        } finally {
            server.stop();
        }
    }
}
