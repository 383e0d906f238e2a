/*
 * Static helpers that read, write, remove and test typed values and attach change listeners, each
 * forwarding to SharedPref with the fixed file NAME plus the caller's key. Callers pass one of the
 * key constants declared here. For example, WeatherUtil records per-daypart location timestamps
 * under the three hour keys and removes the two coordinate keys together. This class caches
 * nothing, so each getter asks SharedPref at call time and passes the caller's default through
 * unchanged.
 */
package com.taldario.locker.sdk;

import android.content.Context;

import org.homeplanet.sharedpref.PrefChangeListener;
import org.homeplanet.sharedpref.SharedPref;

/**
 * Every accessor stores under the one preference file NAME, so keys here share a namespace and
 * must stay distinct; SharedPref does the actual storage.
 */
class WeatherSharedPref{

    /**
     * City, coordinate, auto-location and update-time keys for the weather feature; their values
     * are only stored and returned here, never interpreted.
     */
    public static final String SP_KEY_WEATHER_CITY_ID = "key_weather_city_id";
    public static final String SP_KEY_WEATHER_LOCATION_LONGITUDE = "key_weather_location_longitude";
    public static final String SP_KEY_WEATHER_LOCATION_LATITUDE  = "key_weather_location_latitude";
    public static final String SP_KEY_WEATHER_AUTO_LOCATION      = "key_weather_auto_location";
    public static final String KEY_WEATHER_WIDGET_UPDATE_TIME    = "key_weather_widget_update_t";
    public static final String SP_KEY_WEATHER_LAST_UPDATE_TIME   = "key_weather_last_update_time";
    public static final String SP_KEY_WEATHER_PUBLIC_TIME        = "key_weather_public_time";
    /**
     * Each hour key holds the millisecond time of the last IP location made in one daypart (6-11,
     * 12-17 and 18-23 in that order), written by WeatherUtil.saveIPLocationTime and read by
     * reuseLastCityByIP.
     */
    public static final String KEY_WEATHER_LOCATION_HOUR_1       = "key_weather_location_hour_1";
    public static final String KEY_WEATHER_LOCATION_HOUR_2       = "key_weather_location_hour_2";
    public static final String KEY_WEATHER_LOCATION_HOUR_3       = "key_weather_location_hour_3";

    public static final String SP_KEY_FIRST_INTO_WEATHER_DETAIL            = "lw_sp_k_f_into_w_d";
    public static final String SP_KEY_WARN_INTERNAL                        = "sp_k_wh_warm_in";
    public static final String SP_KEY_WEATHER_TEMPERATURE_UNIT             = "key_weather_temperature_unit";
    public static final String SP_KEY_WEATHER_ANIMATION                    = "lw_sp_w_animation";
    public static final String SP_KEY_WEATHER_DAILY_START_INTERNAL         = "sp_k_wh_d_t_s_inter";
    public static final String SP_KEY_WEATHER_DAILY_END_INTERNAL           = "sp_k_wh_d_t_e_inter";
    public static final String SP_KEY_WEATHER_REMINDER                     = "lw_sp_w_reminder";
    public static final String SP_KEY_WEATHER_DAILY                        = "lw_sp_w_daily";
    public static final String SP_KEY_MAIN_LOCKER_ADS_SHOW_COUNT           = "auge_sp_key_main_ads_show_count";
    public static final String SP_KEY_MAIN_LOCKER_ADS_MODIFY_COUNT_TIME    = "auge_sp_key_main_ads_modify_count_time";
    public static final String SP_KEY_ALLOW_REQ_AD                         = "auge_sp_key_allow_req_ad";

    /**
     * Every accessor below passes this file name, so changing it would leave values already stored
     * under the old name unreachable through this class.
     */
    private static final String NAME             = "mod_charg";

    public static void setString(Context context, String key, String value) {
        SharedPref.setStringVal(context, NAME, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return SharedPref.getString(context, NAME, key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPref.setBooleanVal(context, NAME, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return SharedPref.getBoolean(context, NAME, key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPref.setIntVal(context, NAME, key, value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return SharedPref.getInt(context, NAME, key, defaultValue);
    }

    /**
     * Readers of the hour keys pass -1 as the default and treat it as no record.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        return SharedPref.getLong(context, NAME, key, defaultValue);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPref.setLongVal(context, NAME, key, value);
    }

    public static void remove(Context context, String key){
        SharedPref.remove(context, NAME, key);
    }

    public static boolean contains(Context context, String key) {
        return SharedPref.contains(context, NAME, key);
    }

    /**
     * Registration is made against the NAME file as a whole, with no key given, so any key-level
     * filtering is up to the listener itself.
     */
    public static void registerListener(Context context, PrefChangeListener listener) {
        SharedPref.registerListener(context, NAME, listener);
    }

    /**
     * Pass the same listener instance that was registered.
     */
    public static void unregisterListener(Context context, PrefChangeListener listener) {
        SharedPref.unregisterListener(context, NAME, listener);
    }

}
