/*
 * Turns weather and warning codes into drawable resource ids by folding many codes onto a smaller
 * set of codes and looking up a drawable named "weather_" plus that code at run time. It also
 * swaps between paired day and night codes. Lookups use Resources.getIdentifier, which returns 0
 * when the app package has no drawable of that name.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.content.res.Resources;

class WeatherResUtil {

    public static final int WEATHER_NA = 48;

    /**
     * For example, code 24 folds to 0 and resolves "weather_0"; codes that switchCode does not
     * list are looked up under their own number.
     */
    public static int getWeatherResId(Context context, Resources resource, int weatherId) {
        weatherId = switchCode(weatherId);
        return resource.getIdentifier("weather_" + weatherId, "drawable", context.getPackageName());
    }

    /**
     * For example, warning 3 maps to 11 and resolves "weather_11"; warnings outside 1 to 5 keep
     * their number, so warning 0 resolves "weather_0".
     */
    public static int getWarnWeatherResId(Context context, Resources resource, int weatherWarn) {
        weatherWarn = switchWarnCode(weatherWarn);
        return resource.getIdentifier("weather_" + weatherWarn, "drawable", context.getPackageName());
    }

    /**
     * Maps a weather code to the code of the drawable used for it.
     * @param weatherId weather code
     * @return drawable code
     */
    private static int switchCode(int weatherId) {
        // Each target code here is one of the drawables referenced in lint. Two examples: 38 folds
        // to 3 and 44 folds to 28. Any code not listed is returned unchanged.
        int tempId = weatherId;
        switch (weatherId) {
            case 0:
            case 1:
            case 2:
            case 23:
            case 24:
                tempId = 0;
                break;

            case 3:
            case 4:
            case 37:
            case 38:
            case 39:

            case 45:
            case 47:
                tempId = 3;
                break;
            case 5:
            case 7:
                tempId = 5;
                break;
            case 6:
            case 8:
            case 10:
            case 35:
                tempId = 6;
                break;
            case 9:
                tempId = 9;
                break;
            case 11:
            case 12:
            case 40:
                tempId = 11;
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 41:
            case 42:
            case 43:
            case 46:
                tempId = 13;
                break;
            case 17:
                tempId = 17;
                break;
            case 18:
            case 19:
                tempId = 18;
                break;
            case 20:
            case 21:
            case 22:
                tempId = 20;
                break;
            case 25:
            case 32:
            case 36:
                tempId = 25;
                break;
            case 26:
                tempId = 26;
                break;
            case 27:
            case 29:
            case 33:
                tempId = 27;
                break;
            case 28:
            case 30:
            case 44:
                tempId = 28;
                break;
            case 31:
                tempId = 31;
                break;
            case 34:
                tempId = 34;
                break;

            default:
                break;

        }

        return tempId;
    }

    /**
     * Maps a warning code to the code of the drawable used for it.
     *
     * @param weatherWarn warning code
     * @return drawable code
     */
    private static int switchWarnCode(int weatherWarn) {
        int tempId = weatherWarn;
        switch (weatherWarn) {
            case 1:
                tempId = 18;
                break;
            case 2:
                tempId = 20;
                break;
            case 3:
                tempId = 11;
                break;
            case 4:
                tempId = 13;
                break;
            case 5:
                tempId = 28;
                break;

            default:
                break;
        }

        return tempId;
    }

    /**
     * Maps a day weather code to its night counterpart.
     */
    public static int getDayToNight(int code) {
        // Moves the even codes 28, 30, 32 and 34 to the odd code one below; getNightToDay undoes
        // this. For example, 32 becomes 31, and getNightToDay(31) gives 32 again.
        int result = code;
        switch (code) {
            case 28:
                result = 27;
                break;
            case 30:
                result = 29;
                break;
            case 32:
                result = 31;
                break;
            case 34:
                result = 33;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Maps a night weather code to its day counterpart.
     */
    public static int getNightToDay(int code) {
        // Inverse of getDayToNight for 27, 29, 31 and 33; every other code, including the day
        // codes, is returned as is.
        int result = code;
        switch (code) {

            case 27:
                result = 28;
                break;
            case 29:
                result = 30;
                break;
            case 31:
                result = 32;
                break;
            case 33:
                result = 34;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Each weather drawable is otherwise found only by name through getIdentifier. These
     * assignments are the only direct references to them in this code, and the value is never
     * used.
     */
    public void lint() {
        int weather = R.drawable.weather_0;
        weather = R.drawable.weather_3;
        weather = R.drawable.weather_5;
        weather = R.drawable.weather_6;
        weather = R.drawable.weather_9;
        weather = R.drawable.weather_11;
        weather = R.drawable.weather_13;
        weather = R.drawable.weather_17;
        weather = R.drawable.weather_18;
        weather = R.drawable.weather_20;
        weather = R.drawable.weather_25;
        weather = R.drawable.weather_26;
        weather = R.drawable.weather_27;
        weather = R.drawable.weather_28;
        weather = R.drawable.weather_31;
        weather = R.drawable.weather_34;
        weather = R.drawable.weather_3200;

    }
}
