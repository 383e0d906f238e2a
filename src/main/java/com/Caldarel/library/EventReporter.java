/*
 * Writes guard-check events to the info log under one tag, with an optional count and limit
 * appended.
 */
package com.Caldarel.library;

import android.util.Log;

/**
 * Event log of the guard checks: each event goes to the log under this library's tag.
 */
class EventReporter {

    private static final String TAG = "Caldarel.Event";

    static void report(String event) {
        Log.i(TAG, event);
    }

    static void report(String event, int count, int limit) {
        // For example, event "run" with count 3 and limit 5 logs "run 3/5".
        Log.i(TAG, event + " " + count + "/" + limit);
    }
}
