/*
 * Shows Pangolin interstitial, draw and express draw ads through AdapterTests with the download
 * interaction type set, and checks the listener events. It then advances the main looper so the
 * download that the click started runs, and collects the matching recorded event lines. The static
 * StandInDownloads.interactionType is shared by all tests, so @After puts it back to the
 * landing-page type. A non-numeric code id must fail the load with invalid-parameter errors.
 */
package org.lorvaria.mediation.pangolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.StandInDownloads;
import com.bytedance.sdk.openadsdk.TTAdConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.robolectric.RobolectricTestRunner;
import org.zenbeno.alexcommonproxy.AlexEventRecorder;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pangolin: interstitial, draw and express draw from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PangolinAdaptersTest {
    private final AdapterTests t = new AdapterTests();
    /**
     * Group 1 is the event id, which must start the line, and group 2 is the signed
     * to_position_y_l number that is reported as the duration.
     */
    private static final Pattern DOWNLOAD_EVENT = Pattern.compile("^(84030069|84030325) .*to_position_y_l=(-?\\d+)");

    @After
    public void adsOpenLandingPagesAgain() {
        StandInDownloads.interactionType = TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /**
     * Lets the app download that a click on an ad of the code id started run (finished after a
     * second, installed a second later); returns the statistics' download-finished and installed
     * events of the code id, each as its id and duration.
     */
    private static List<String> downloadStatistics(String codeId) {
        // Two seconds cover both steps the download takes, one second each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> found = new ArrayList<>();
        for (String event : ((AlexEventRecorder) ProxyAlexLogger.getIProxyAlexReporter()).getEvents()) {
            Matcher m = DOWNLOAD_EVENT.matcher(event);
            // The trailing comma stops code id 7001 from matching a category such as 70010; a line
            // like "84030069 ... to_position_y_l=1000 ... category_s=7001," becomes "84030069
            // 1000".
            if (m.find() && event.contains("category_s=" + codeId + ",")) {
                found.add(m.group(1) + " " + m.group(2));
            }
        }
        return found;
    }

    @Test
    public void interstitialShowsAndDismissesAndReportsItsAppDownload() {
        // The type must be set before the show, because the click is what starts the download.
        StandInDownloads.interactionType = TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), t.showInterstitial("pl1:7001"));
        // Each of the two events appears once, both with 1000 as the duration.
        assertEquals(Arrays.asList("84030069 1000", "84030325 1000"), downloadStatistics("7001"));
    }

    @Test
    public void drawAdPutsItsVideoInTheMediaFrameAndReportsImpressionClickAndAppDownload() {
        StandInDownloads.interactionType = TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        AdapterTests.host();
        FrameLayout main = t.showNative("pldn:7002");
        // The draw video is placed inside the view with id MEDIA, and the title is bound
        // separately to TITLE.
        FrameLayout media = main.findViewById(AdapterTests.MEDIA);
        assertEquals("Pangolin draw video 7002 #0", ((TextView) media.getChildAt(0)).getText().toString());
        TextView title = main.findViewById(AdapterTests.TITLE);
        assertEquals("Pangolin draw 7002 #0", title.getText().toString());
        title.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
        assertEquals(Arrays.asList("84030069 1000", "84030325 1000"), downloadStatistics("7002"));
    }

    @Test
    public void expressDrawAdIsAddedBesideTheAppContentAndReportsItsAppDownload() {
        StandInDownloads.interactionType = TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        AdapterTests.host();
        FrameLayout main = t.showNative("plnde:7003");
        // The express draw view is added at index 1, after the frame's own content.
        TextView express = (TextView) main.getChildAt(1);
        assertEquals("Pangolin express draw 7003 #0", express.getText().toString());
        express.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
        assertEquals(Arrays.asList("84030069 1000", "84030325 1000"), downloadStatistics("7003"));
    }

    @Test
    public void nonNumericCodeIdFailsWithInvalidParameter() {
        AdapterTests.host();
        assertNull(t.loadInterstitial("pl1:code"));
        assertEquals(ErrorCode.NETWORK_INVALID_PARAMETER.code, t.error.code);
        // The thirdCode carries the network's 40006.
        assertEquals("pl:40006", t.error.thirdCode);
        // The draw load uses its own helper so its error isn't mixed with the interstitial's.
        AdapterTests draw = new AdapterTests();
        assertNull(draw.loadNative("pldn:code"));
        assertEquals(ErrorCode.NETWORK_INVALID_PARAMETER.code, draw.error.code);
        AdapterTests.idle();
    }
}
