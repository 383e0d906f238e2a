/*
 * Delivers cloud config files into a temporary folder with deliver and then runs native loads
 * through AdapterTests. Each test first loads and shows an ad until it counts as impressed, so a
 * limit has something to count. It then checks that a second load is refused, skips the capped
 * placement, or passes over a filtered one. Every test starts from host() so the config reaches a
 * running app.
 */
package org.lorvaria.mediation.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.lorvaria.mediation.MediationTestSupport.deliver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.openapi.NativeAd;
import org.robolectric.RobolectricTestRunner;

/**
 * The show limits (hulk_placementid_limit.prop) and the placement filter (h_p_l_c.prop with its
 * rules in h_p_l), as delivered from the cloud, applied to native loads.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacementRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Loads the position's native ad and shows it until it counts as impressed. */
    private static NativeAd loadAndShow(String positionId, String strategy) {
        // Each call gets its own helper, so events and errors from the first load don't carry into
        // the assertions that follow.
        AdapterTests t = new AdapterTests();
        NativeAd ad = t.loadNative(positionId, strategy);
        t.show(ad);
        // Waits for the impression, because the limits count shown ads and a load alone would
        // leave the cap unreached.
        AdapterTests.await(ad::isImpressed);
        return ad;
    }

    @Test
    public void positionOverItsDailyLimitIsRefused() throws Exception {
        AdapterTests.host();
        // Caps the position native_limited at one. After one impression, the whole position is
        // refused with SKIP_POSITIONID below.
        deliver(folder.getRoot(), "hulk_placementid_limit.prop", "native_limited_m_c_pos=1\n");
        loadAndShow("native_limited", "kwne:1101");

        AdapterTests t = new AdapterTests();
        assertNull(t.loadNative("native_limited", "kwne:1101"));
        assertEquals(ErrorCode.SKIP_POSITIONID.code, t.error.code);
    }

    @Test
    public void placementOverItsDailyLimitIsSkippedInTheWaterfall() throws Exception {
        AdapterTests.host();
        // 1111_m_c=1 caps placement 1111 at one show, together with the p.l.e=1 entry.
        deliver(folder.getRoot(), "hulk_placementid_limit.prop", "p.l.e=1\n1111_m_c=1\n");
        // The first position gets 1111, the head of the waterfall, and shows it once.
        assertEquals("1111", loadAndShow("native_placement_a", "kwne:1111,kwne:1112").getPlacementId());

        AdapterTests t = new AdapterTests();
        // A different position with the same waterfall now gets 1112, because 1111 is at its cap;
        // so the limit counts per placement across positions, and skipping it is not an error.
        assertEquals("1112", t.loadNative("native_placement_b", "kwne:1111,kwne:1112").getPlacementId());
        assertNull(t.error);
    }

    @Test
    public void filteredPlacementIsSkippedInTheWaterfall() throws Exception {
        AdapterTests.host();
        // A rule for placement 1201 is delivered first, and h_p_l_c.prop then enables the filter;
        // with both in place, the load passes over 1201 to 1202.
        deliver(folder.getRoot(), "h_p_l", "[{\"pid\":\"1201\",\"sdk\":[{\"filterType\":1,\"api\":\"21-25\"}]}]");
        deliver(folder.getRoot(), "h_p_l_c.prop", "enable=1\n");
        assertEquals("1202", new AdapterTests().loadNative("native_filtered", "kwne:1201,kwne:1202").getPlacementId());
    }
}
