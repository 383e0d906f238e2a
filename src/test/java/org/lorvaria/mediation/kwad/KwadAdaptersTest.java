/*
 * Covers each Kwad ad type, showing each through AdapterTests: native with bound title, draw
 * video, express feed, interstitial and reward. Each test checks where the ad's view lands or the
 * exact order of listener events. The last test checks that a non-numeric placement fails both the
 * native and the reward load with the same code.
 */
package org.lorvaria.mediation.kwad;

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

/** Kuaishou: the app's start registers the Kwad adapters; default strategies load and show them. */
@RunWith(RobolectricTestRunner.class)
public class KwadAdaptersTest {
    private final AdapterTests t = new AdapterTests();

    @Test
    public void nativeAdBindsItsTextsAndReportsImpressionAndClick() {
        // The native ad's title is bound to the view with id AdapterTests.TITLE; clicking that
        // view must record the click after the impression.
        FrameLayout main = t.showNative("kw:1001");
        TextView title = main.findViewById(AdapterTests.TITLE);
        assertEquals("Kwai native 1001", title.getText().toString());
        title.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
    }

    @Test
    public void drawVideoAdFillsTheFrameAndReportsImpressionAndClick() {
        FrameLayout main = t.showNative("kwd:1002");
        // The draw video view sits at index 0 of the frame as a plain TextView, and its text ends
        // with #0.
        TextView video = (TextView) main.getChildAt(0);
        assertEquals("Kwai draw video 1002 #0", video.getText().toString());
        video.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
    }

    @Test
    public void expressFeedAdIsAddedBesideTheAppContent() {
        FrameLayout main = t.showNative("kwne:1003");
        // The express feed view is at index 1, after the frame's existing content at index 0.
        TextView feed = (TextView) main.getChildAt(1);
        assertEquals("Kwai feed ad 1003 #0", feed.getText().toString());
        feed.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
    }

    @Test
    public void interstitialShowsOverTheActivityAndDismisses() {
        // Interstitials report impressed, clicked, dismissed, while the reward list below also has
        // rewarded before dismissed.
        assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), t.showInterstitial("kw1:1004"));
    }

    @Test
    public void rewardVideoDeliversTheRewardBeforeDismiss() {
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "dismissed"), t.showReward("kwr:1005"));
    }

    @Test
    public void nonNumericPlacementFailsEachAdTypeWithPlacementIdEmpty() {
        // A non-numeric native placement fails with PLACEMENTID_EMPTY rather than an
        // invalid-parameter code.
        assertNull(t.loadNative("kw:abc"));
        assertEquals(ErrorCode.PLACEMENTID_EMPTY.code, t.error.code);
        // A new helper is used so the reward error is not read from the native load's state.
        AdapterTests other = new AdapterTests();
        assertNull(other.loadReward("kwr:abc"));
        assertEquals(ErrorCode.PLACEMENTID_EMPTY.code, other.error.code);
    }
}
