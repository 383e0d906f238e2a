/*
 * Checks that a strategy fetched from a local strategy server is reused. Two native loads of one
 * position reach the server only once, and both take the server's placement instead of the default
 * one. The strategy must then also be readable from AmStrategyRepository. The server is built over
 * a temporary folder and is stopped in finally, so a failed assertion never leaves it running for
 * later tests.
 */
package org.lorvaria.mediation.am;

import static org.junit.Assert.assertEquals;
import static org.lorvaria.mediation.MediationTestSupport.strategy;
import static org.lorvaria.mediation.MediationTestSupport.strategyServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.am.db.unitstrategy.AmStrategyByPositionidsSpecification;
import org.lorvaria.mediation.am.db.unitstrategy.AmStrategyRepository;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmStrategyCacheTest {
    private static final String POSITION = "native_cached_strategy";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void serverStrategyIsKeptInMemoryAndInTheDatabase() throws Exception {
        AdapterTests.host();
        AmStrategyServer server = strategyServer(folder.getRoot(),
                strategy(POSITION, "org.lorvaria.mediation.kwad.adapter.KwadNativeExpressAd", "7002"));
        try {
            // The first load fetches the strategy. The second must be answered without a new
            // request, which the count of 1 below proves.
            new AdapterTests().loadNative(POSITION, "kwne:7001");
            assertEquals("7002", new AdapterTests().loadNative(POSITION, "kwne:7001").getPlacementId());
            assertEquals(1, server.getRequestCount());

            AdStrategyEvent event = new AdStrategyEvent(POSITION);
            // The stored copy may land after the load has returned, so the test polls until the
            // position is present before reading it.
            AdapterTests.await(() -> AmStrategyRepository.getInstance()
                    .query(new AmStrategyByPositionidsSpecification(event)).containsKey(POSITION));
            // Walks to the first order of the first echelon. Its placement must be the server's
            // 7002, not the 7001 from the default strategy.
            assertEquals("7002", AmStrategyRepository.getInstance()
                    .query(new AmStrategyByPositionidsSpecification(event)).get(POSITION)
                    .getAdOrdersEchelons().get(0).get(0).getAdOrderList().get(0).getAdPlacementId());
        } finally {
            server.stop();
        }
    }
}
