package org.zenbeno.alexcommonproxy;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service behind ProxyAlexLogger: every event it is handed goes to
 * logcat (tag "AlexEvents") and to a list that can be read back.
 */
public class AlexEventRecorder implements ProxyAlexLogger.ProxyAlexReporter {
    private static final String TAG = "AlexEvents";
    private final List<String> mEvents = new ArrayList<>();

    /** The events so far, oldest first, one readable line each. */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(mEvents);
    }

    private synchronized void record(String line) {
        mEvents.add(line);
        Log.i(TAG, line);
    }

    private static String text(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : new java.util.TreeSet<>(bundle.keySet())) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }

    @Override
    public void logEventThenFlush(int id, Bundle bundle) {
        record(id + " " + text(bundle));
    }

    @Override
    public void logEvent(int id, Bundle bundle) {
        record(id + " " + text(bundle));
    }

    @Override
    public void logEvent(String type, int id, Bundle bundle) {
        record(id + " " + type + " " + text(bundle));
    }

    @Override
    public void logEventStateBoolean(String eventID, boolean imported, boolean withinValueScope) {
        record("state " + eventID + " " + imported + " " + withinValueScope);
    }

    @Override
    public void logEventStateString(String eventID, String modeValue, String eventValue) {
        record("state " + eventID + " " + modeValue + " " + eventValue);
    }

    @Override
    public void onFloatingViewVisible(String type) {
        record("floating visible " + type);
    }

    @Override
    public void onFloatingViewGone(String type) {
        record("floating gone " + type);
    }

    @Override
    public void onFloatingViewShownAtDuration(String type, long durationInMillis) {
        record("floating shown " + type + " " + durationInMillis);
    }
}
