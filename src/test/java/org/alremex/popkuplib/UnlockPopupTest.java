/*
 * Drives the unlock popups end to end. Each test hands serve two prop texts, calls unlock, and
 * checks which popup activity the returned Intent names, what that popup shows and which events it
 * reports. With DIALOG_STYLE the Intent names UnlockPopupDialogActivity, while
 * lb.s.t.l.pb=1:0,2:100 leads to TryPopupActivity showing a mediated interstitial. openDialog is
 * the shared path from that Intent to a built dialog that is visible on screen. A null Intent from
 * unlock means no popup started, which the interval, new-user and switched-off cases expect.
 */
package org.alremex.popkuplib;

import static org.alremex.popkuplib.PopupTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lorvaria.mediation.MediationTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.AdapterTests;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The unlock popups, from the app's start with the switches the cloud prop files serve. */
@RunWith(RobolectricTestRunner.class)
public class UnlockPopupTest {
    /**
     * Switch text under which unlock starts the dialog popup; a second unlock right after a shown
     * popup must start nothing.
     */
    private static final String DIALOG_STYLE = "lb.e=1\nlb.tm=5\nlb.s.t.l.pb=1:100,2:0";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PopupTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new PopupTestSupport(folder.getRoot());
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * Fails unless the Intent names the dialog activity, then builds it through setup and runs the
     * main looper until its dialog view is visible, since the ad fills in afterwards; the
     * controller is returned so a test can drive pause, stop and destroy itself.
     */
    private ActivityController<UnlockPopupDialogActivity> openDialog(Intent started) throws Exception {
        assertNotNull("no popup started", started);
        assertEquals(UnlockPopupDialogActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<UnlockPopupDialogActivity> controller =
                Robolectric.buildActivity(UnlockPopupDialogActivity.class, started).setup();
        UnlockPopupDialogActivity popup = controller.get();
        waitFor(() -> popup.mDialogView.getVisibility() == View.VISIBLE);
        return controller;
    }

    @Test
    public void unlockShowsTheDialogPopupWithANativeAdAndNothingInsideTheInterval() throws Exception {
        t.serve(DIALOG_STYLE, "lb.p.i.d=popup_unlock_dialog\nlb.a.s=kw:7101");

        ActivityController<UnlockPopupDialogActivity> controller = openDialog(t.unlock());
        UnlockPopupDialogActivity popup = controller.get();
        // The title ends with 7101, the placement id in the served strategy, which shows the
        // native ad came from this position.
        assertEquals("Kwai native 7101",
                ((TextView) popup.findViewById(R.id.popup_unlock_ad_title)).getText().toString());
        assertTrue(reported("popkup_unlock", "ad_show"));
        assertTrue(reported("popkup_unlock", "pv_show"));

        popup.findViewById(R.id.popup_unlock_close).performClick();
        assertTrue(popup.isFinishing());
        // ad_gone is checked only after the activity has been taken through pause, stop and
        // destroy.
        controller.pause().stop().destroy();
        assertTrue(reported("popkup_unlock", "ad_gone"));

        // The next unlock comes inside the 5-minute interval.
        assertNull(t.unlock());
    }

    @Test
    public void dialogButtonsReachTheAppCallback() throws Exception {
        t.serve(DIALOG_STYLE, "lb.p.i.d=popup_unlock_buttons\nlb.a.s=kw:7102");
        UnlockPopupDialogActivity popup = openDialog(t.unlock()).get();

        // The app has no clean or boost screen: the popup stays.
        popup.findViewById(R.id.popup_unlock_clean).performClick();
        popup.findViewById(R.id.popup_unlock_boost).performClick();
        assertFalse(popup.isFinishing());

        // The main button finishes the popup and starts the app's own launch activity, compared by
        // component.
        popup.findViewById(R.id.popup_unlock_main).performClick();
        assertTrue(popup.isFinishing());
        Intent launcher = t.app.getPackageManager().getLaunchIntentForPackage(t.app.getPackageName());
        assertEquals(launcher.getComponent(),
                shadowOf(t.app).getNextStartedActivity().getComponent());
    }

    @Test
    public void unlockShowsAMediatedInterstitialOverTheTryPopupByTheStyleProbabilities() throws Exception {
        // Only the .i.a keys are served here, and the events come back under lbscreen rather than
        // popkup_unlock.
        t.serve("lb.e=1\nlb.s.t.l.pb=1:0,2:100", "lb.p.i.d.i.a=popup_unlock_inter\nlb.a.s.i.a=kw1:7103");

        Intent started = t.unlock();
        assertNotNull("no popup started", started);
        assertEquals(TryPopupActivity.class.getName(), started.getComponent().getClassName());
        TryPopupActivity host = Robolectric.buildActivity(TryPopupActivity.class, started).setup().get();
        // The interstitial shows over the try-popup page after a delay; once ad_show is in,
        // clickAndClose taps the ad and its close view, and the page must finish.
        waitFor(() -> reported("lbscreen", "ad_show"));

        AdapterTests.clickAndClose(host);
        assertTrue(host.isFinishing());
        assertTrue(reported("lbscreen", "ad_impression"));
        assertTrue(reported("lbscreen", "ad_click"));
        assertTrue(reported("lbscreen", "ad_gone"));
    }

    @Test
    public void newUserProtectionAndTheSwitchHoldThePopupBack() throws Exception {
        // The app was first used just now: inside the default day of protection.
        t.serve("mm.user=1\nlb.s.t.l.pb=1:100,2:0", "lb.p.i.d=popup_unlock_new_user\nlb.a.s=kw:7104");
        assertNull(t.unlock());

        // Switched off, the unlock receiver is gone.
        t.serve("lb.e=0", "lb.p.i.d=popup_unlock_off");
        // The unregistration follows the served lb.e=0 after a delay, so the looper runs until the
        // static receiver field is cleared; after that, no registered receiver may still be a
        // PopupUnlockReceiver.
        waitFor(() -> PopupController.sUnlockReceiver == null);
        for (ShadowApplication.Wrapper wrapper : shadowOf(t.app).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof PopupUnlockReceiver);
        }
    }
}
