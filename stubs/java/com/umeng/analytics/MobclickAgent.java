// Stand-in for the vendor's analytics agent (outside SDK, not in the tree): queues each event it is
// given, with its attributes and the key and channel it was configured with; nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    /** One queued event. */
    public static final class Event {
        public final String id;
        public final Map<String, Object> attributes;
        public final String appKey;
        public final String channel;

        Event(String id, Map<String, Object> attributes) {
            this.id = id;
            this.attributes = attributes;
            this.appKey = UMConfigure.getAppKey();
            this.channel = UMConfigure.getChannel();
        }
    }

    private static final int MAX_QUEUE = 500;
    private static final List<Event> queue = new ArrayList<>();

    /**
     * The mode is ignored in this stub, unlike Umeng's agent, where it chooses whether page views
     * are collected automatically or through manual page calls.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }

    @SuppressWarnings("unchecked")
    public static void onEvent(Context context, String eventId, Map map) {
        if (context == null || eventId == null) {
            return;
        }
        synchronized (queue) {
            if (queue.size() >= MAX_QUEUE) {
                queue.remove(0);
            }
            queue.add(new Event(eventId, map == null ? new HashMap<>() : new HashMap<String, Object>(map)));
        }
    }

    /** The queued events, oldest first. */
    public static List<Event> getQueuedEvents() {
        synchronized (queue) {
            return Collections.unmodifiableList(new ArrayList<>(queue));
        }
    }
}
