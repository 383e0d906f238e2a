/*
 * Static wrapper around org.homeplanet.sharedpref.SharedPref that fixes the preference file name,
 * so callers pass only a key; strings, longs, removal and change listeners all go to the same
 * named store.
 */
package com.taldario.locker.sdk;

import android.content.Context;

class CitySharePref {

    /**
     * Keys for the city-id list and auto-located city data; every method still accepts any key
     * string, so these are conventions for callers, not limits.
     */
    public static final String SP_KEY_WEATHER_CITY_IDS = "key_weather_city_ids";
    public static final String SP_KEY_AUTO_WEATHER_CITY_INFO = "key_weather_auto_city_info";
    public static final String SP_KEY_AUTO_WEATHER_CITY_IDS = "key_weather_auto_city_id";
    /**
     * Store name passed on each call; changing it moves every key here to a fresh, empty store.
     */
    private static final String NAME = "lw_city_id";

    public static void setString(Context context, String key, String value) {
        org.homeplanet.sharedpref.SharedPref.setStringVal(context, NAME, key, value);
    }

    public static String getString(Context context, String key, String def) {
        return org.homeplanet.sharedpref.SharedPref.getString(context, NAME, key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return org.homeplanet.sharedpref.SharedPref.getLong(context, NAME, key, def);
    }

    public static void setLong(Context context, String key, long value) {
        org.homeplanet.sharedpref.SharedPref.setLongVal(context, NAME, key, value);
    }

    public static void remove(Context context, String key) {
        org.homeplanet.sharedpref.SharedPref.remove(context, NAME, key);
    }

    public static void registerListener(Context context, org.homeplanet.sharedpref.PrefChangeListener listener) {
        org.homeplanet.sharedpref.SharedPref.registerListener(context, NAME, listener);
    }

    public static void unregisterListener(Context context, org.homeplanet.sharedpref.PrefChangeListener listener) {
        org.homeplanet.sharedpref.SharedPref.unregisterListener(context, NAME, listener);
    }
}
