/*
 * Keeps per-city refresh timestamps and the server's refresh interval in CitySharePref. Each key
 * is a base name, a dot and the id from WeatherPersistHelper.getRightCityId, so every record for
 * one city stays under one id. WeatherUtil.shouldWidgetUpdate compares the attempt time with
 * getIntervalTimeByCity, and WeatherUtil.shouldUpdateDetail uses the success time. Every method
 * ignores a null city, and the getters then return 0.
 */
package com.taldario.locker.sdk;

import android.content.Context;

import com.weathersdk.weather.domain.model.city.CityInfo;

import java.util.Calendar;

/**
 * 更新时间帮助类
 */
class WeatherUpdateHelper {

    private static final String SHARED_CITY_NAME = "weather_city";

    //城市保存更新成功时间
    private static final String KEY_CITY_UPDATE_SUCCESS_T  = "city_update_s_time";
    //城市保存更新中间时间(不管是否成功)
    private static final String KEY_CITY_UPDATE_T          = "city_update_s_f_time";
    //城市间隔更新时间
    private static final String KEY_CITY_INTERVAL_T        = "city_update_interval_time";

    public static void saveUpdateSuccessTimeByCity(Context context, CityInfo city) {
        if (city == null) {
            return;
        }

        // Using the same id helper as the getters keeps writes and reads on the same key, e.g.
        // "city_update_s_time." followed by the id.
        final String cityId = WeatherPersistHelper.getRightCityId(city);

        CitySharePref.setLong(context, KEY_CITY_UPDATE_SUCCESS_T + "." + cityId, System.currentTimeMillis());
    }

    public static void saveUpdateTimeByCity(Context context, CityInfo city) {
        if (city == null) {
            return;
        }

        final String cityId = WeatherPersistHelper.getRightCityId(city);
        CitySharePref.setLong(context, KEY_CITY_UPDATE_T + "." + cityId, System.currentTimeMillis());
    }

    public static void saveIntervalTimeByCity(Context context, CityInfo city, String updateTime) {
        if (city == null) {
            return;
        }
        // A null or non-numeric updateTime leaves hour at -1. getIntervalTimeByCity reads that the
        // same as a missing key and falls back to the default interval.
        long hour = -1;
        try {
            hour = Long.parseLong(updateTime);
        }catch (NumberFormatException e) {
        }
        final String cityId = WeatherPersistHelper.getRightCityId(city);
        CitySharePref.setLong(context, KEY_CITY_INTERVAL_T + "." + cityId, hour);
    }

    public static long getUpdateSuccessTimeByCity(Context context, CityInfo city) {
        if (city == null) {
            return 0;
        }

        final String cityId = WeatherPersistHelper.getRightCityId(city);
        // 0 means no success recorded, which shouldUpdateDetail treats as needing a refresh.
        return CitySharePref.getLong(context, KEY_CITY_UPDATE_SUCCESS_T + "." + cityId, 0l);
    }

    public static long getUpdateTimeByCity(Context context, CityInfo city) {
        if (city == null) {
            return 0;
        }

        final String cityId = WeatherPersistHelper.getRightCityId(city);
        return CitySharePref.getLong(context, KEY_CITY_UPDATE_T + "." + cityId, 0l);
    }

    public static long getIntervalTimeByCity(Context context, CityInfo city) {
        if (city == null) {
            return 0;
        }

        final String cityId = WeatherPersistHelper.getRightCityId(city);
        // -1 covers both a missing key and a saved unparsable interval.
        long updateT = CitySharePref.getLong(context, KEY_CITY_INTERVAL_T + "." + cityId, -1l);
        if (updateT == -1) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The default is recomputed on each call. randomMin minutes are added only when the
            // call falls exactly on minute 0. For example, baseHours 3 and randomMin 10 give
            // 10800000 + 600000 = 11400000 ms at 14:00, but 10800000 ms at 14:01.
            int currMin = calendar.get(Calendar.MINUTE);
            int baseHours = SlWeatherProp.getInstance(context).getWeatherUpdateBaseHour();
            int randomMin = SlWeatherProp.getInstance(context).getWeatherUpdateRandomMin();
            final long DEFAULT_INTERVAL = baseHours * 3600000L;
            if (currMin == 0) {
                updateT = DEFAULT_INTERVAL + (randomMin * 60000L);
            } else {
                updateT = DEFAULT_INTERVAL;
            }
        } else {
            // The server's interval is in hours, as the saver stores it; turned into milliseconds.
            updateT = updateT * 3600000L;
        }
        return updateT;
    }

    public static void removeTimeByCity(Context context, CityInfo city) {
        if (city == null) {
            return;
        }

        final String cityId = WeatherPersistHelper.getRightCityId(city);
        // Only the attempt and success times are cleared; the interval key is left in place.
        CitySharePref.remove(context, KEY_CITY_UPDATE_T + "." + cityId);
        CitySharePref.remove(context, KEY_CITY_UPDATE_SUCCESS_T + "." + cityId);
    }

}
