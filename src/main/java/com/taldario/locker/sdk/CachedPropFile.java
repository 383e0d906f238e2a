/*
 * Reads named string values under a directory through XalContext, with helpers that fall back to
 * defaults.
 */
package com.taldario.locker.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.obvabex.common.XalContext;

/**
 * Reads values from a prop file; any failure while reading yields null.
 */
public class CachedPropFile {
    @Nullable
    public static String get(@NonNull String parentDir, @NonNull String name) {
        String s = null;
        try {
            s = XalContext.getValue(parentDir, name, null);
        } catch (Exception ignore) {
        }
        return s;
    }

    @NonNull
    public static String get(@NonNull String parentDir, @NonNull String name, @NonNull String defaultValue) {
        String v = get(parentDir, name);
        // An empty value also yields the default, not just null.
        return TextUtils.isEmpty(v) ? defaultValue : v;
    }

    public static boolean getBoolean(@NonNull String parentDir, @NonNull String name, boolean defaultValue) {
        String s = get(parentDir, name);
        // With default true, only "0" gives false, so a missing value stays true; with default
        // false, only "1" gives true.
        return defaultValue ? !TextUtils.equals(s, "0") : TextUtils.equals(s, "1");
    }
}
