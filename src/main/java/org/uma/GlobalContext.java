/*
 * Holds one Context in a static field; getContext gives null until setContext runs, and a later
 * call replaces it.
 */
package org.uma;

import android.content.Context;

/**
 * The app context for the library's static helpers; the app's start sets it first.
 */
public class GlobalContext {
    private static Context context;

    public static void setContext(Context context) {
        GlobalContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
