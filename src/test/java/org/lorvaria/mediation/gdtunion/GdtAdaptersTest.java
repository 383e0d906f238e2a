/*
 * Shows a GDT banner through AdapterTests and checks that it lands as the first child of the
 * content frame, with its label naming the position and size. It then checks that a click after
 * the impression is recorded. A non-numeric position must fail with an invalid-parameter error.
 */
package org.lorvaria.mediation.gdtunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Tencent GDT: the banner adapter from the app's start, through a default strategy. */
@RunWith(RobolectricTestRunner.class)
public class GdtAdaptersTest {
    private final AdapterTests t = new AdapterTests();

    @Test
    public void bannerFillsTheFrameAndReportsExposureAndClick() {
        AdapterTests.host();
        FrameLayout main = t.showNative("txb:4001");
        // The banner is index 0 of the frame, and its own first child is the TextView that carries
        // the label.
        FrameLayout banner = (FrameLayout) main.getChildAt(0);
        assertEquals("GDT banner 4001 (320x50)", ((TextView) banner.getChildAt(0)).getText().toString());
        banner.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
    }

    @Test
    public void nonNumericPositionFailsWithInvalidParameter() {
        AdapterTests.host();
        assertNull(t.loadNative("txb:pos"));
        // NETWORK_INVALID_PARAMETER is expected, and the thirdCode must be exactly tx:4001 for
        // this request.
        assertEquals(ErrorCode.NETWORK_INVALID_PARAMETER.code, t.error.code);
        assertEquals("tx:4001", t.error.thirdCode);
    }
}
