// Stand-in for the weather service SDK's helpers (com.weathersdk): unit conversion, day/night codes
// and the text of a weather condition code.
package com.weathersdk.weather.utils;

import android.content.Context;

import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeatherUtils {

    /** Code of "no data" from the server. */
    public static final int CODE_NOT_AVAILABLE = 3200;

    /** Day codes and the night code each stands for after sunset, pair by pair. */
    private static final int[][] DAY_NIGHT = {{32, 31}, {34, 33}, {30, 29}, {28, 27}};

    private static final String[] DESC = {
            "Tornado", "Tropical storm", "Hurricane", "Severe thunderstorms", "Thunderstorms",
            "Rain and snow", "Rain and sleet", "Snow and sleet", "Freezing drizzle", "Drizzle",
            "Freezing rain", "Showers", "Rain", "Snow flurries", "Light snow", "Blowing snow",
            "Snow", "Hail", "Sleet", "Dust", "Foggy", "Haze", "Smoky", "Blustery", "Windy", "Cold",
            "Cloudy", "Mostly cloudy", "Mostly cloudy", "Partly cloudy", "Partly cloudy", "Clear",
            "Sunny", "Fair", "Fair", "Rain and hail", "Hot", "Isolated thunderstorms",
            "Scattered thunderstorms", "Scattered thunderstorms", "Scattered showers", "Heavy snow",
            "Scattered snow showers", "Heavy snow", "Partly cloudy", "Thundershowers",
            "Snow showers", "Isolated thundershowers"};

    /** The server sends degrees Fahrenheit; this gives degrees Celsius. */
    public static int convertTemperature(int fahrenheit) {
        return Math.round((fahrenheit - 32) * 5f / 9f);
    }

    /**
     * Turns a condition code into the code to show now: "no data" becomes -1, and day codes become
     * their night codes outside the result's sunrise to sunset (night codes the other way round).
     */
    public static int changeCode(WeatherResultBean result, int code) {
        if (code == CODE_NOT_AVAILABLE || code < 0) {
            return -1;
        }
        WeatherBean weather = result == null ? null : result.getWeather();
        AstronomyBean astronomy = weather == null ? null : weather.getAstronomy();
        if (astronomy == null) {
            return code;
        }
        int sunrise = minuteOfDay(astronomy.getSunrise());
        int sunset = minuteOfDay(astronomy.getSunset());
        if (sunrise < 0 || sunset < 0) {
            return code;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        boolean day = minute >= sunrise && minute < sunset;
        for (int[] pair : DAY_NIGHT) {
            if (!day && code == pair[0]) {
                return pair[1];
            }
            if (day && code == pair[1]) {
                return pair[0];
            }
        }
        return code;
    }

    public static String getDailyDescByConvertCode(Context context, int code) {
        if (code < 0 || code >= DESC.length) {
            return "Not available";
        }
        return DESC[code];
    }

    private static int minuteOfDay(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        } catch (Exception e) {
            return -1;
        }
    }
}
