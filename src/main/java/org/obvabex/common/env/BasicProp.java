/*
 * Keeps one snapshot of a prop file, read in the constructor. Cloud updates that arrive later
 * reach only instances created after them, and every getter reads the same snapshot.
 */
package org.obvabex.common.env;

import android.content.Context;

import java.util.Properties;

import org.obvabex.common.impl.CloudFileManager;

/**
 * A key=value prop file, read when constructed: the newest cloud-delivered copy, else the copy in
 * the app's assets; a missing key gives the caller's default.
 */
public class BasicProp {
    private final Properties mProps;

    public BasicProp(Context context, String propFile) {
        mProps = CloudFileManager.read(context.getApplicationContext(), propFile);
    }

    public String get(String key) {
        return mProps.getProperty(key);
    }

    public String get(String key, String def) {
        return mProps.getProperty(key, def);
    }

    public int getInt(String key, int def) {
        try {
            // Surrounding spaces are trimmed, so " 30 " gives 30. Missing, blank or non-numeric
            // values such as "3.5" give def. getLong below follows the same rule.
            return Integer.parseInt(mProps.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long getLong(String key, long def) {
        try {
            return Long.parseLong(mProps.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
