/*
 * Checks what the app's start leaves in place. XalContext holds the Robolectric application,
 * logEvent reaches the AlexEventRecorder installed as the proxy reporter, and collect listeners
 * contribute to the state bundle.
 */
package org.obvabex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zenbeno.alexcommonproxy.AlexEventRecorder;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

@RunWith(RobolectricTestRunner.class)
public class XalContextTest {

    @Test
    public void startSetsUpContextAndEventSink() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, XalContext.getApplicationContext());

        Bundle event = new Bundle();
        event.putString("name_s", "g");
        XalContext.logEvent(EventCategory.DEFAULT, 67240565, event);
        // The cast relies on the reporter installed at start being an AlexEventRecorder, which
        // records each event as code, category and bundle in one string.
        AlexEventRecorder recorder = (AlexEventRecorder) ProxyAlexLogger.getIProxyAlexReporter();
        assertEquals(Collections.singletonList("67240565 DEFAULT {name_s=g}"), recorder.getEvents());

        // Collect listeners fill the state bundle the logger gathers.
        XalContext.registerCollectListener((bundle, context) -> bundle.putInt("enable_l", 1));
        Bundle state = new Bundle();
        // The listener's value is present right after registerCallBack returns, so the bundle is
        // filled synchronously.
        ProxyAlexLogger.registerCallBack(state);
        assertEquals(1, state.getInt("enable_l"));
    }
}
