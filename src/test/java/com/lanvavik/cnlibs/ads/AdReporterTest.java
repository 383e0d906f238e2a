/*
 * Loads one native ad through NativeAdLoaderHelper, binds it to a small view tree, then clicks it
 * twice and destroys it twice. It checks the analytics recorder's lines for that ad in order.
 * adEvents filters the recorder's lines by event id and ad name, and action extracts the action
 * field. The first event must carry the position and placement id, and the last must carry the
 * result code.
 */
package com.lanvavik.cnlibs.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lorvaria.mediation.MediationTestSupport.app;
import static org.lorvaria.mediation.MediationTestSupport.frontActivity;
import static org.lorvaria.mediation.MediationTestSupport.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zenbeno.alexcommonproxy.AlexEventRecorder;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

/** A native ad model's show, impression, click and gone events, once each, at the analytics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {

    private static List<String> adEvents(String name) {
        List<String> lines = new ArrayList<>();
        for (String event : ((AlexEventRecorder) ProxyAlexLogger.getIProxyAlexReporter()).getEvents()) {
            // Keeps only lines that start with the event id followed by a space and that name this
            // ad. The trailing comma stops "report_ad" from also matching a longer name such as
            // "report_ad2".
            if (event.startsWith("84030581 ") && event.contains("name_s=" + name + ",")) {
                lines.add(event);
            }
        }
        return lines;
    }

    private static String action(String event) {
        // Takes the text between "action_s=" and the next comma, so "…,action_s=ad_click,…" gives
        // "ad_click". An event with no comma after the action makes substring throw.
        int start = event.indexOf("action_s=") + "action_s=".length();
        return event.substring(start, event.indexOf(',', start));
    }

    @Test
    public void modelEventsReachTheAnalyticsStandInOnceEach() throws Exception {
        app();
        Activity activity = frontActivity();
        final List<INativeAdModel> loaded = new ArrayList<>();
        new NativeAdLoaderHelper(app(), NativeAdLoaderHelperTest.provider("report_pos", "kw:7301", "report_ad"), null)
                .loadAd(0L, 0L, new INativeAdLoadCallback() {
                    @Override public void onAdLoaded(@NonNull INativeAdModel model, boolean fromMemable) { loaded.add(model); }
                    @Override public void onAdFailedAll(String msg) { }
                });
        // Loading is asynchronous, so waitFor blocks until the callback has delivered a model.
        waitFor(() -> !loaded.isEmpty());
        INativeAdModel model = loaded.get(0);

        FrameLayout container = new FrameLayout(activity);
        LinearLayout content = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setId(View.generateViewId());
        content.addView(title);
        container.addView(content);
        activity.setContentView(container);
        model.getViewBinder().setContainerView(container).setTitleViewId(title.getId()).bind();
        // Binding shows the ad, which produces both ad_show and ad_impression, hence the wait for
        // two events. After that the model no longer counts as valid.
        waitFor(() -> adEvents("report_ad").size() >= 2);
        assertFalse(model.isValid());

        // The repeated click and destroy test that duplicates are dropped: the list below must
        // still hold only one ad_click and one ad_gone.
        title.performClick();
        title.performClick();
        model.destroy();
        model.destroy();

        List<String> events = adEvents("report_ad");
        List<String> actions = new ArrayList<>();
        for (String event : events) {
            actions.add(action(event));
        }
        assertEquals(java.util.Arrays.asList("ad_show", "ad_impression", "ad_click", "ad_gone"), actions);
        assertTrue(events.get(0).contains("position_id_s=report_pos"));
        // The placement id 7301 comes from the strategy "kw:7301" given to the provider.
        assertTrue(events.get(0).contains("ad_placement_id_s=7301"));
        assertTrue(events.get(3).contains("result_code_s=1"));
    }
}
