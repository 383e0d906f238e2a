/*
 * Loads a Baidu feed ad through AdapterTests and checks its title. It then shows the ad in the
 * host activity's content frame and checks that an impression and a click are recorded in that
 * order. A placement that is not a number must fail the load instead.
 */
package org.lorvaria.mediation.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.openapi.NativeAd;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Baidu: the feed (native express) adapter from the app's start, through a default strategy. */
@RunWith(RobolectricTestRunner.class)
public class BaiduAdaptersTest {
    private final AdapterTests t = new AdapterTests();

    @Test
    public void feedAdViewReplacesTheAppContentAndReportsTheClick() {
        AdapterTests.host();
        NativeAd ad = t.loadNative("bdne:3001");
        assertNotNull("load failed: " + t.error, ad);
        assertEquals("Baidu feed ad 3001 #0", ad.getTitle());
        // show returns the activity's content frame; the feed view is read from index 1 and cast
        // to FrameLayout, so a different layout from show breaks the cast.
        FrameLayout main = t.show(ad);
        FrameLayout feed = (FrameLayout) main.getChildAt(1);
        feed.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
    }

    @Test
    public void nonNumericPlacementFailsWithConfigError() {
        AdapterTests.host();
        assertNull(t.loadNative("bdne:feed"));
        // Here the failure is CONFIG_ERROR, decided by the placement's form; unlike the GDT and
        // Admob tests, no thirdCode is checked.
        assertEquals(ErrorCode.CONFIG_ERROR.code, t.error.code);
    }
}
