/*
 * Binds a typed variable to one SharedPreferences key. The base class's get() and set() dispatch
 * on the value class to these typed readers and writers. Reads pass the converted default as the
 * fallback, and each write opens its own editor and commits with apply().
 */
package org.uma.model;

import android.content.SharedPreferences;

public class SharedPreferenceVariable<T> extends SpecialVariable<T> {

    private final SharedPreferences preferences;

    public SharedPreferenceVariable(SharedPreferences preferences, String key, T defaultValue, Class<T> valueClazz) {
        super(key, defaultValue, valueClazz);
        this.preferences = preferences;
    }

    @Override
    protected void setAsNull() {
        // Removing the key instead of storing a value makes later reads return the default again.
        preferences.edit().remove(key).apply();
    }

    @Override
    protected Integer getInt() {
        return preferences.getInt(key, getDefaultInt());
    }

    @Override
    protected void setInt(int value) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting a result.
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    protected Boolean getBoolean() {
        return preferences.getBoolean(key, getDefaultBoolean());
    }

    @Override
    protected void setBoolean(boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    protected Long getLong() {
        return preferences.getLong(key, getDefaultLong());
    }

    @Override
    protected void setLong(long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public String getString() {
        return preferences.getString(key, getDefaultString());
    }

    @Override
    protected void setString(String value) {
        preferences.edit().putString(key, value).apply();
    }
}
