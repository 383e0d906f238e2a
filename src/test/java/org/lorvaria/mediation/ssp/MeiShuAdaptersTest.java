package org.lorvaria.mediation.ssp;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** MeiShu (the project's SSP, ssplib) adapters from the app's start, against the SSP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeiShuAdaptersTest {
    private final AdapterTests t = new AdapterTests();

    @Before
    public void setUp() throws Exception {
        SspHost.start(AdapterTests.app());
    }

    @Test
    public void nativeBannerShowsTheMainImageAndReportsImpressionAndClick() {
        FrameLayout main = t.showNative("spsn:ssp_native");
        ImageView banner = (ImageView) main.getChildAt(1);
        banner.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), t.events);
    }

    @Test
    public void interstitialShowsItsDialogAndDismisses() {
        InterstitialAd ad = t.loadInterstitial("ssp1:ssp_inter_image");
        assertNotNull("load failed: " + t.error, ad);
        ad.setEventListener(t.interstitialEvents());
        ad.showAd();
        AdapterTests.idle();
        AdapterTests.startedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.interstitial_close).performClick();
        AdapterTests.idle();
        assertEquals(Arrays.asList("impressed", "dismissed"), t.events);
    }

    @Test
    public void rewardVideoDeliversTheRewardWhenPlayedToItsEnd() {
        RewardVideoAd ad = t.loadReward("sspr:ssp_reward");
        assertNotNull("load failed: " + t.error, ad);
        ad.setRewardAdEventListener(t.rewardEvents());
        ad.show();
        Intent started = shadowOf(AdapterTests.app()).getNextStartedActivity();
        ActivityController<SspRewardVideoActivity> controller =
                Robolectric.buildActivity(SspRewardVideoActivity.class, started).setup();
        VideoView video = controller.get().findViewById(R.id.video_view);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("impressed", "rewarded", "dismissed"), t.events);
    }

    @Test
    public void placementWithNoOfferFailsWithNoFill() {
        assertNull(t.loadReward("sspr:ssp_none"));
        assertEquals(ErrorCode.NETWORK_NO_FILL.code, t.error.code);
        assertEquals("ssp:-2009", t.error.thirdCode);
    }
}
