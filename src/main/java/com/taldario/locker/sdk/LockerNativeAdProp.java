/*
 * Reads lock screen ad settings from one cached property file; each getter names its own key and
 * the default used when that key is absent. String ids and strategies default to empty and flags
 * to false. The two intervals go through seconds(), which turns a number of seconds into
 * milliseconds.
 */
package com.taldario.locker.sdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

/**
 * Ad settings of the lock screen, from the cloud file locker_ad.prop: the card carousel's position,
 * strategy and scrolling, and the icon ad of the tiles ("non-standard"), with its own ids for the
 * feed page.
 */
class LockerNativeAdProp {

    private static final String PROP_FILE = "locker_ad.prop";
    private static final String AD_POSITION_ID = "l.a.p.i.d";
    private static final String AD_STRATEGY = "l.a.s";
    private static final String AD_SCROLL_ENABLE = "l.a.sc.e";
    private static final String AD_SCROLL_INTERVAL_SEC = "l.a.sc.i";
    private static final String AD_SCROLL_NO_FILL_RETRY_SEC = "l.a.sc.n.f.r";
    private static final String AD_SCROLL_CIRCULAR_LOAD = "l.a.sc.c.l";
    private static final String NON_STANDARD_AD_ENABLE = "l.n.s.e";
    private static final String NON_STANDARD_AD_POSITION_ID = "l.n.s.p.i.d";
    private static final String NON_STANDARD_AD_STRATEGY = "l.n.s.a.s";
    private static final String NON_STANDARD_FEED_AD_POSITION_ID = "l.n.s.f.p.i.d";
    private static final String NON_STANDARD_FEED_AD_STRATEGY = "l.n.s.f.a.s";

    @NonNull
    static String getAdPositionId() {
        return CachedPropFile.get(PROP_FILE, AD_POSITION_ID, "");
    }

    @NonNull
    static String getAdStrategy() {
        return CachedPropFile.get(PROP_FILE, AD_STRATEGY, "");
    }

    static boolean isAdScrollEnabled() {
        return CachedPropFile.getBoolean(PROP_FILE, AD_SCROLL_ENABLE, false);
    }

    static boolean isAdScrollCircularLoad() {
        return CachedPropFile.getBoolean(PROP_FILE, AD_SCROLL_CIRCULAR_LOAD, false);
    }

    /** Milliseconds; the file holds seconds (default 30). */
    static long getAdScrollInterval() {
        // For example, 45 in the file gives 45000, and a missing key gives 30000.
        return seconds(AD_SCROLL_INTERVAL_SEC, 30);
    }

    /** Milliseconds; the file holds seconds (default 10). */
    static long getAdScrollNoFillRetryInterval() {
        // A missing, empty or non-numeric value gives 10000.
        return seconds(AD_SCROLL_NO_FILL_RETRY_SEC, 10);
    }

    static boolean isNonStandardAdEnable() {
        return CachedPropFile.getBoolean(PROP_FILE, NON_STANDARD_AD_ENABLE, false);
    }

    @NonNull
    static String getNonStandardAdPositionId() {
        return CachedPropFile.get(PROP_FILE, NON_STANDARD_AD_POSITION_ID, "");
    }

    @NonNull
    static String getNonStandardAdStrategy() {
        return CachedPropFile.get(PROP_FILE, NON_STANDARD_AD_STRATEGY, "");
    }

    @NonNull
    static String getNonStandardFeedAdPositionId() {
        return CachedPropFile.get(PROP_FILE, NON_STANDARD_FEED_AD_POSITION_ID, "");
    }

    @NonNull
    static String getNonStandardFeedAdStrategy() {
        return CachedPropFile.get(PROP_FILE, NON_STANDARD_FEED_AD_STRATEGY, "");
    }

    /**
     * Turns a seconds setting into milliseconds, with def as the fallback.
     */
    private static long seconds(String key, long def) {
        long value = def;
        // An absent or empty value keeps def.
        String s = CachedPropFile.get(PROP_FILE, key);
        if (!TextUtils.isEmpty(s)) {
            try {
                // Negative values clamp to 0, so -5 gives 0 ms; text that is not an integer, such
                // as 1.5, keeps def.
                value = Math.max(0L, Long.parseLong(s));
            } catch (NumberFormatException ignore) {
            }
        }
        // Very large values saturate at Long.MAX_VALUE instead of overflowing.
        return TimeUnit.SECONDS.toMillis(value);
    }
}
