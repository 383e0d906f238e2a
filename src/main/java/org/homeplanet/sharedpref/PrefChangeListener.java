/*
 * bind creates at most one platform listener per file name and keeps it in the map, so binding a
 * file twice returns the same object, and the map's strong reference keeps it alive. Each platform
 * listener passes on the key along with the file name it was bound for. unbind removes and returns
 * that object, or null if the file was never bound. Both methods synchronize on the listener.
 */
package org.homeplanet.sharedpref;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Told of each changed key of the preference files it is registered for (SharedPref.registerListener).
 * One listener may watch several files. It holds its platform listeners itself, as
 * SharedPreferences keeps them only weakly.
 */
public abstract class PrefChangeListener {
    private final Map<String, SharedPreferences.OnSharedPreferenceChangeListener> bound = new HashMap<>();

    protected abstract void onSharedPreferenceChanged(String spName, String key);

    synchronized SharedPreferences.OnSharedPreferenceChangeListener bind(final String spName) {
        SharedPreferences.OnSharedPreferenceChangeListener listener = bound.get(spName);
        if (listener == null) {
            listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    PrefChangeListener.this.onSharedPreferenceChanged(spName, key);
                }
            };
            bound.put(spName, listener);
        }
        return listener;
    }

    synchronized SharedPreferences.OnSharedPreferenceChangeListener unbind(String spName) {
        return bound.remove(spName);
    }
}
