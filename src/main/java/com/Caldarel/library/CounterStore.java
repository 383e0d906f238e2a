/*
 * Keeps one integer counter in a private preferences file, so it survives a process restart,
 * beside a fixed limit of 5 that callers compare it against; reads and writes both reach the file
 * through the application context of the given or fallback context.
 */
package com.Caldarel.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The run counter of TestMethodsB, kept in prefs so it outlives the process, with its limit.
 * A null context falls back to {@link TestMethodsB#context}.
 */
class CounterStore {

    private static final String PREFS = "caldarel_counter";
    private static final String KEY = "count";
    private static final int LIMIT = 5;

    /**
     * The application context is used so every caller reaches the same file; if both the argument
     * and TestMethodsB.context are null, this throws.
     */
    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : TestMethodsB.context;
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static int getCount(Context context) {
        // A counter that was never set reads as 0.
        return prefs(context).getInt(KEY, 0);
    }

    static void setCount(Context context, int count) {
        // commit writes before returning, so a following getCount sees the new value.
        prefs(context).edit().putInt(KEY, count).commit();
    }

    static int getLimit() {
        return LIMIT;
    }
}
