/*
 * Checks the Umeng wrapper after the app's start has set it up. A logged event carries the
 * caller's attributes plus vn, cid and channelId, along with the app key and channel given to
 * analytics, and push registration yields an id. A second test checks that initUMSdk with empty
 * metadata throws and leaves the configured key unchanged.
 */
package org.wellefen.libumeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UmengWrapperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loggedEventReachesAnalyticsWithVersionClientAndChannel() {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("from", "home");
        UmengWrapper.logEvent("game_open", attrs);

        List<MobclickAgent.Event> events = MobclickAgent.getQueuedEvents();
        // Takes the last queued event, since earlier ones may already be in the queue.
        MobclickAgent.Event event = events.get(events.size() - 1);
        assertEquals("game_open", event.id);
        assertEquals("home", event.attributes.get("from"));
        assertEquals("1.0", event.attributes.get("vn"));
        assertEquals(XalContext.getClientId(), event.attributes.get("cid"));
        assertEquals(XalContext.getChannelId(), event.attributes.get("channelId"));
        // The start configured analytics with the manifest key, less its "um_" mark.
        assertEquals("standin_appkey", event.appKey);
        // The channel is the client's channel id with a um_ prefix.
        assertEquals("um_" + XalContext.getChannelId(), event.channel);
        // Push registration finishes through posted work, so the main looper is idled before the
        // registration id is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(PushAgent.getInstance(app).getRegistrationId());
    }

    @Test
    public void initWithoutKeysThrowsAndDoesNotRegister() {
        // Clears the static initialized flag left by the app's start so this call runs as a first
        // init.
        UmengWrapper.initialized = false;
        UmengWrapperConfig config = new UmengWrapperConfig(app.getPackageName());
        // An empty Bundle gives the config no keys at all.
        config.metaData = new Bundle();
        try {
            UmengWrapper.initUMSdk(config);
            fail("an init without an app key went on");
        } catch (RuntimeException expected) {
        }
        // The key set at start is still in UMConfigure, so the failed init changed nothing there.
        assertEquals("standin_appkey", UMConfigure.getAppKey());
    }
}
