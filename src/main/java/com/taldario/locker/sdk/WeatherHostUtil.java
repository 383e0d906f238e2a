/*
 * Host-side helpers shared by the adapters. The temperature unit is read from WeatherSharedPref,
 * or derived once from the device MCC and stored. getRightTemp uses that unit to decide whether a
 * value goes through WeatherUtils.convertTemperature, and getRightTimeToDate parses forecast date
 * strings, falling back to the current time.
 */
package com.taldario.locker.sdk;

import android.content.Context;


import com.weathersdk.weather.utils.WeatherUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class WeatherHostUtil {

    private static final String[] F_MCC = new String[]{"310", "311", "312", "313", "314", "315", "316",
            "364", "702", "346", "552", "330", "332"};

    /**
     * 获取用户设置的温度
     * 
     * @param context
     * @param origin
     * @return
     */
    public static int getRightTemp(Context context, int origin) {
        // Values stay as given when the unit is FAHRENHEIT; every other unit passes through
        // WeatherUtils.convertTemperature.
        int type = getTemperatureUnit(context);
        switch (type) {
        case TemperatureUnit.FAHRENHEIT:
            break;
        default:
            origin = WeatherUtils.convertTemperature(origin);
            break;
        }
        return origin;
    }

    public static int getTemperatureUnit(Context context) {
        int type = WeatherSharedPref.getInt(context,
                WeatherSharedPref.SP_KEY_WEATHER_TEMPERATURE_UNIT, -1);
        // -1 marks an unset preference; the MCC-derived unit is saved on first use, so later calls
        // return it even if the MCC changes.
        if (type == -1) {
            type = getTemperatureUnitByMcc(context);
            WeatherSharedPref.setInt(context,
                    WeatherSharedPref.SP_KEY_WEATHER_TEMPERATURE_UNIT, type);
        }
        return type;
    }

    public static Date getRightTimeToDate(String dateStr) {
        Date date = null;
        // A new formatter per call means concurrent callers share no SimpleDateFormat state.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            // An unparsable string yields the current time instead of null.
            date = new Date();
        }
        return date;
    }

    // 0 for the listed MCC prefixes, 1 otherwise or when the MCC is unknown
    private static int getTemperatureUnitByMcc(Context context) {
        int temperatureType = TemperatureUnit.CELSIUS;
        String mcc = DeviceInfoUtils.getMcc(context);
        // An empty MCC keeps CELSIUS; otherwise the first listed prefix that the MCC starts with
        // selects FAHRENHEIT.
        if (!DeviceInfoUtils.isEmpty(mcc)) {
            for (String m : F_MCC) {
                if (mcc.startsWith(m)) {
                    temperatureType = TemperatureUnit.FAHRENHEIT;
                    break;
                }
            }
        }
        return temperatureType;
    }
}
