package org.lorvaria.mediation.pangolin;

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

/** Pangolin: interstitial, draw and express draw from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PangolinAdaptersTest {
    private final AdapterTests t = new AdapterTests();

    @Test
    public void interstitialShowsAndDismisses() {
        assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), t.showInterstitial("pl1:7001"));
    }

    @Test
    public void drawAdPutsItsVideoInTheMediaFrameAndReportsImpressionAndClick() {
        AdapterTests.host();
        FrameLayout main = t.showNative("pldn:7002");
        FrameLayout media = main.findViewById(AdapterTests.MEDIA);
        assertEquals("Pangolin draw video 7002 #0", ((TextView) media.getChildAt(0)).getText().toString());
        TextView title = main.findViewById(AdapterTests.TITLE);
        assertEquals("Pangolin draw 7002 #0", title.getText().toString());
        title.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
    }

    @Test
    public void expressDrawAdIsAddedBesideTheAppContent() {
        AdapterTests.host();
        FrameLayout main = t.showNative("plnde:7003");
        TextView express = (TextView) main.getChildAt(1);
        assertEquals("Pangolin express draw 7003 #0", express.getText().toString());
        express.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
    }

    @Test
    public void nonNumericCodeIdFailsWithInvalidParameter() {
        AdapterTests.host();
        assertNull(t.loadInterstitial("pl1:code"));
        assertEquals(ErrorCode.NETWORK_INVALID_PARAMETER.code, t.error.code);
        assertEquals("pl:40006", t.error.thirdCode);
        AdapterTests draw = new AdapterTests();
        assertNull(draw.loadNative("pldn:code"));
        assertEquals(ErrorCode.NETWORK_INVALID_PARAMETER.code, draw.error.code);
        AdapterTests.idle();
    }
}
