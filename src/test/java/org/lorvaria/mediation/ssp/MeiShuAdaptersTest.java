/*
 * Exercises the MeiShu native, interstitial and reward adapters end to end against the SSP server
 * that SspHost starts before each test. Each test loads a placement through AdapterTests, shows
 * it, then drives the resulting view, dialog or activity by hand. The server records which media
 * it served, so a test can check that an image or video really came from it. Events in t.events
 * are compared as ordered lists, so an extra or reordered callback fails the test.
 */
package org.lorvaria.mediation.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.RewardVideoAd;
import org.lorvaria.ssplib.R;
import org.lorvaria.ssplib.SspRewardVideoActivity;
import org.lorvaria.ssplib.host.SspHost;
import org.lorvaria.ssplib.host.SspServerStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** MeiShu (the project's SSP, ssplib) adapters from the app's start, against the SSP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeiShuAdaptersTest {
    private final AdapterTests t = new AdapterTests();
    /**
     * Started anew for each test in setUp, and its host() prefixes the media URLs the adapters
     * load.
     */
    private SspServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = SspHost.start(AdapterTests.app());
    }

    @Test
    public void nativeBannerShowsTheMainImageAndReportsImpressionAndClick() {
        FrameLayout main = t.showNative("spsn:ssp_native");
        // Child index 1 of the native container is taken as the banner image, so the test depends
        // on that layout order.
        ImageView banner = (ImageView) main.getChildAt(1);
        // The image loads asynchronously, so this waits until a drawable is set before checking
        // what the server served and before clicking.
        AdapterTests.await(() -> banner.getDrawable() != null);
        assertTrue(server.mediaServed().contains("main.png"));
        banner.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
    }

    /** Loads the placement's interstitial and shows it; returns its dialog, on screen. */
    private Dialog showInterstitial(String strategy) {
        InterstitialAd ad = t.loadInterstitial(strategy);
        assertNotNull("load failed: " + t.error, ad);
        ad.setEventListener(t.interstitialEvents());
        ad.showAd();
        // The show runs through posted work, so the looper is idled before the latest dialog is
        // taken, and getLatestDialog returns whichever dialog was shown last.
        AdapterTests.idle();
        AdapterTests.startedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void close(Dialog dialog) {
        // Closing goes through the close button's click listener, the path a user takes, so the
        // dismissed event comes from the ad's own handling rather than a direct dismiss call.
        dialog.findViewById(R.id.interstitial_close).performClick();
        AdapterTests.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void interstitialShowsItsDialogAndDismisses() {
        close(showInterstitial("ssp1:ssp_inter_image"));
        assertEquals(Arrays.asList("impressed", "dismissed"), t.events);
    }

    @Test
    public void videoInterstitialPlaysTheOffersVideoAndDismisses() {
        Dialog dialog = showInterstitial("ssp1:ssp_inter_video");
        VideoView video = dialog.findViewById(R.id.video_view);
        assertEquals(server.host() + "/media/video.mp4", shadowOf(video).getVideoPath());
        close(dialog);
        // Only dismissed is expected here, whereas the image interstitial also records impressed
        // before close.
        assertEquals(Arrays.asList("dismissed"), t.events);
    }

    @Test
    public void rewardVideoDeliversTheRewardWhenPlayedToItsEnd() {
        RewardVideoAd ad = t.loadReward("sspr:ssp_reward");
        assertNotNull("load failed: " + t.error, ad);
        ad.setRewardAdEventListener(t.rewardEvents());
        ad.show();
        // show starts SspRewardVideoActivity by intent, and Robolectric does not launch it, so the
        // test builds that activity from the captured intent itself.
        Intent started = shadowOf(AdapterTests.app()).getNextStartedActivity();
        ActivityController<SspRewardVideoActivity> controller =
                Robolectric.buildActivity(SspRewardVideoActivity.class, started).setup();
        VideoView video = controller.get().findViewById(R.id.video_view);
        // Calling the completion listener directly simulates the video reaching its end, which is
        // what the expected rewarded event depends on.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Tearing the activity down through pause, stop and destroy is what yields dismissed,
        // after rewarded.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("impressed", "rewarded", "dismissed"), t.events);
    }

    @Test
    public void placementWithNoOfferFailsWithNoFill() {
        assertNull(t.loadReward("sspr:ssp_none"));
        assertEquals(ErrorCode.NETWORK_NO_FILL.code, t.error.code);
        // code is the mapped NETWORK_NO_FILL, while thirdCode keeps the network's own code behind
        // an ssp prefix.
        assertEquals("ssp:-2009", t.error.thirdCode);
    }
}
