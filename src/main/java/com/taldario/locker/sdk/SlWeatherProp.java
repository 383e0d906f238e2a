/*
 * Reads weather settings from the wglobal.prop file through BasicProp and exposes them as one
 * process-wide instance. getInstance creates it lazily with double-checked locking on the class,
 * and reload replaces it so later callers read the file again. The number getters fall back to
 * defaults when a stored value is missing or not positive.
 */
package com.taldario.locker.sdk;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

public class SlWeatherProp extends BasicProp {

    private static final String SL_WEATHER_HOST = "sl.weather.host";
    private static final String WEATHER_YAHOO_LINK = "weather.yahoo.link";
    private static final String WEATHER_TWC_LINK = "weather.twc.link";
    private static final String WEATHER_UPDATE_BASE_HOUR = "weather.widget.update.base.hour";
    private static final String WEATHER_UPDATE_RANDOM_MIN = "weather.widget.update.random.min";
    public static final String PROP_FILE = "wglobal.prop";
    public static final String TAG = "SlWeatherProp";
    public static final boolean DEBUG = false;

    /**
     * volatile, so a thread that skips the synchronized block still sees a fully built instance.
     */
    private static volatile SlWeatherProp mInstance;
    private Context mContext;

    private SlWeatherProp(Context context) {
        super(context, PROP_FILE);
        mContext = context;
    }

    public static SlWeatherProp getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SlWeatherProp.class) {
                if (mInstance == null) {
                    // Holding the application context keeps the singleton from pinning an
                    // activity.
                    mInstance = new SlWeatherProp(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public static void reload(Context context) {
        synchronized (SlWeatherProp.class) {
            // Holders of the old instance keep it; only later getInstance calls return the new
            // one.
            mInstance = new SlWeatherProp(context.getApplicationContext());
        }
    }

    public static boolean isWeatherProp(String fileName) {
        // A null fileName throws NullPointerException.
        return fileName.equals(PROP_FILE);
    }

    public String getWeatherUrl() {
        return get(SL_WEATHER_HOST, "");
    }

    public String getWeatherYahooLink() {
        return get(WEATHER_YAHOO_LINK, "");
    }

    public String getWeatherTWCLink() {
        return get(WEATHER_TWC_LINK, "");
    }

    public int getWeatherUpdateBaseHour() {
        int hour = getInt(WEATHER_UPDATE_BASE_HOUR, 6);
        // A value of 0 or below, such as -1, becomes 6.
        return hour <= 0 ? 6 : hour;
    }

    public int getWeatherUpdateRandomMin() {
        int minute = getInt(WEATHER_UPDATE_RANDOM_MIN, 30);
        // A value of 0 or below becomes 30.
        return minute <= 0 ? 30 : minute;
    }

}
