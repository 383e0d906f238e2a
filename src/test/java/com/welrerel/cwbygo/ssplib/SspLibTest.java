/*
 * Tests the SSP ad client end to end against SspServerStandIn, which SspHost.start launches for
 * the app. Native ads are loaded, bound to a view in a fresh activity and tapped; the server's
 * tracked URL list then shows impression, click, download and install events. The splash test
 * checks its image, countdown and removal, and click targets are checked through the activity each
 * click starts. Loads finish asynchronously, so waitFor polls in real time while idling the paused
 * looper, and the listeners report failures into the shared events list.
 */
package com.welrerel.cwbygo.ssplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.ssplib.INativeAdLoadListener;
import org.lorvaria.ssplib.ISplashAdLoadListener;
import org.lorvaria.ssplib.ISspNativeAd;
import org.lorvaria.ssplib.R;
import org.lorvaria.ssplib.SspNativeAdLoader;
import org.lorvaria.ssplib.SspSplashAd;
import org.lorvaria.ssplib.SspSplashAdLoader;
import org.lorvaria.ssplib.SspWebViewActivity;
import org.lorvaria.ssplib.host.DownloadServiceStandIn;
import org.lorvaria.ssplib.host.SspHost;
import org.lorvaria.ssplib.host.SspServerStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The SSP client's jobs, against the loopback SSP server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SspLibTest {

    private Application app;
    private SspServerStandIn server;
    /**
     * The list is synchronized because loader callbacks may arrive on other threads while waitFor
     * reads it; JUnit makes a new instance per test, so it starts empty.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SspHost.start(app);
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // The limit is 15 s of wall-clock time; the looper is idled on each poll so callbacks
        // posted to the main thread can fire.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle after success runs the main-thread work queued by the step that met the
        // condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean tracked(String part) {
        for (String url : server.trackedUrls()) {
            // This is a substring match, so URLs with further query parameters after the part
            // still count.
            if (url.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view at (12, 34) as a finger does: touch down, then up. */
    private static void tap(View view) {
        // Both events use time 0; the x of 12 is what the click URL later carries as x=12.0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 34, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads the placement's native ad, binds it in a resumed activity and taps it. */
    private void loadBindAndClick(String placement) throws Exception {
        // A one-slot array lets the anonymous listener store the ad, since captured locals must be
        // effectively final.
        final ISspNativeAd[] ad = new ISspNativeAd[1];
        new SspNativeAdLoader(app, placement).load(new INativeAdLoadListener() {
            @Override public void loadSuccess(ISspNativeAd nativeAd) {
                ad[0] = nativeAd;
            }

            @Override public void loadFail(String msg, int errorCode) {
                events.add("fail " + errorCode);
            }
        });
        // The wait stops on the first outcome either way; a failure shows in the assert message
        // below.
        waitFor("native load", () -> ad[0] != null || !events.isEmpty());
        assertNotNull("load failed: " + events, ad[0]);
        // setup takes the activity through create, start and resume before the ad is bound into
        // its content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View clickView = new View(activity);
        container.addView(clickView);
        activity.setContentView(container);
        // Only clickView is registered as clickable, and it is the view that gets tapped.
        ad[0].bind(container, Collections.singletonList(clickView));
        tap(clickView);
    }

    @Test
    public void impressionAndClickTrackingReachTheServer() throws Exception {
        loadBindAndClick("ssp_native");
        // x=12.0 is tap's x coordinate, sent as a float.
        waitFor("tracking", () -> tracked("/track/impression?p=ssp_native") && tracked("/track/click?p=ssp_native&x=12.0"));
        // The width macro was filled in before the impression URL was called.
        assertTrue(server.trackedUrls().toString(), !server.trackedUrls().toString().contains("__WIDTH__"));
    }

    @Test
    public void splashShowsWithItsCountdownAndSendsTheTapPosition() throws Exception {
        final SspSplashAd[] ad = new SspSplashAd[1];
        new SspSplashAdLoader(app, "ssp_splash").load(new ISplashAdLoadListener() {
            @Override public void onAdLoaded(SspSplashAd loaded) {
                ad[0] = loaded;
            }

            @Override public void onFailed(int code, String message) {
                events.add("fail " + code);
            }
        });
        waitFor("splash load", () -> ad[0] != null || !events.isEmpty());
        assertNotNull("load failed: " + events, ad[0]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The 5000 ms display time is what the countdown checks below are measured against.
        ad[0].show(container, 5000);
        ImageView image = container.findViewById(R.id.iv_main);
        TextView countdown = container.findViewById(R.id.tv_skip);
        waitFor("splash image", () -> image.getDrawable() != null);
        tap(image);
        waitFor("click tracking", () -> tracked("/track/click?p=ssp_splash&x=12.0"));
        // 2100 ms into the 5000 ms splash leaves 2900 ms, which the text shows as 3.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertEquals("3", countdown.getText().toString());
        // 3000 ms more makes 5100 ms, past 5000, by which time the splash has removed its view.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertEquals("the splash ends with its countdown", 0, container.getChildCount());
    }

    @Test
    public void webOfferClickOpensTheWebViewActivity() throws Exception {
        loadBindAndClick("ssp_native");
        // getNextStartedActivity removes the intent from the queue, so a second call would not
        // return it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SspWebViewActivity.class.getName(), started.getComponent().getClassName());
        SspWebViewActivity web = Robolectric.buildActivity(SspWebViewActivity.class, started).setup().get();
        // The WebView is taken as the content view's first child; any other layout fails this
        // cast.
        android.webkit.WebView webView = (android.webkit.WebView)
                ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.host() + "/media/landing.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void appOfferClickDownloadsTheApkAndStartsTheInstall() throws Exception {
        // Made before the click; completeAll below must then report exactly one finished download.
        DownloadServiceStandIn downloads = new DownloadServiceStandIn(app);
        loadBindAndClick("ssp_app");
        assertEquals(1, downloads.completeAll(app));
        // Idling runs the main-thread work that follows completion, such as starting the install,
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.mediaServed().contains("app.apk"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull("no install started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        // The install must carry a content URI from this provider authority, not a file URI.
        assertEquals("com.welrerel.cwbygo.ssp.fileprovider", install.getData().getAuthority());
        waitFor("download tracking", () -> tracked("/track/download_done?p=ssp_app") && tracked("/track/install_start?p=ssp_app"));
    }

}
