/*
 * Each call opens the named private preference file from the given Context and does one read or
 * one edit. Each setter is therefore its own apply: readers see the value at once while the disk
 * write runs in the background, and several setters in a row make several separate writes. Getters
 * return the given default when the key is absent. Listener registration goes through
 * PrefChangeListener's per-file binding, so registering and unregistering use the same platform
 * object.
 */
package org.homeplanet.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static reads and writes of shared preferences by file and key.
 */
public final class SharedPref {

    private SharedPref() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static long getLong(Context context, String file, String key, long def) {
        // A key stored with another type makes SharedPreferences throw ClassCastException instead
        // of returning the default.
        return prefs(context, file).getLong(key, def);
    }

    public static String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void setIntVal(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void setLongVal(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void setStringVal(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void setBooleanVal(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String file, String key) {
        return prefs(context, file).contains(key);
    }

    public static void registerListener(Context context, String file, PrefChangeListener listener) {
        prefs(context, file).registerOnSharedPreferenceChangeListener(listener.bind(file));
    }

    public static void unregisterListener(Context context, String file, PrefChangeListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener bound = listener.unbind(file);
        // Null means this listener was never registered for the file, so there is nothing to
        // remove.
        if (bound != null) {
            prefs(context, file).unregisterOnSharedPreferenceChangeListener(bound);
        }
    }
}
