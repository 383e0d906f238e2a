/*
 * Checks that, with the splash ad unit switched on in the served props, unlocking starts the
 * try-popup page, which loads a splash into its splash container, reports its show, impression and
 * click under popkup_splash, and finishes once the splash is clicked. Each test builds a new
 * PopupTestSupport over its own temporary folder and stops it afterwards.
 */
package org.alremex.popkuplib;

import static org.alremex.popkuplib.PopupTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lorvaria.mediation.MediationTestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash the try-popup page shows first when the cloud turns the splash ad unit on. */
@RunWith(RobolectricTestRunner.class)
public class SplashPopupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Rebuilt in setUp for every test over that test's new temporary folder.
     */
    private PopupTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new PopupTestSupport(folder.getRoot());
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, because the next setUp builds a fresh one.
        t.stop();
    }

    @Test
    public void splashShowsIntoTheContainerAndReportsItsEvents() throws Exception {
        t.serve("lb.e=1\nlb.s.t.l.pb=1:0,2:100\nsplash.ad.unit.e=1",
                "splash.ad.unit.position.id=popup_splash\nsplash.ad.unit.pid=inms:7105");

        Intent started = t.unlock();
        assertNotNull("no popup started", started);
        TryPopupActivity host = Robolectric.buildActivity(TryPopupActivity.class, started).setup().get();
        ViewGroup container = host.findViewById(R.id.popup_splash_container);
        // The impression arrives on its own while the ad loads, so the main looper is run until it
        // is reported (up to 10 s) before the container is checked.
        waitFor(() -> reported("popkup_splash", "ad_impression"));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(reported("popkup_splash", "ad_show"));

        // The splash is the container's first child, and clicking it must also finish the host
        // page.
        container.getChildAt(0).performClick();
        assertTrue(reported("popkup_splash", "ad_click"));
        assertTrue(host.isFinishing());
    }
}
