/*
 * Display formatting and refresh scheduling helpers for the weather views. One group turns
 * atmosphere, wind, astronomy and weather beans into display strings, using PLACE_HOLDER when a
 * value is zero, out of range or unparsable. It picks metric or imperial unit strings from the
 * single unit setting that WeatherHostUtil.getTemperatureUnit returns. Another group sizes
 * TextViews from measured text width plus compound padding. A third decides refreshes:
 * shouldWidgetUpdate and shouldUpdateDetail compare times saved by WeatherUpdateHelper, while
 * reuseLastCityByIP and saveIPLocationTime share the three daypart keys in WeatherSharedPref.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ScaleXSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.AtmosphereBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WindBean;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**天气工具类
 */
class WeatherUtil {

    private static final String TAG = "WeatherUtil";
    private static final boolean DEBUG = false;

    private static final int HOUR_AFTER_MIDNIGHT = 0;
    private static final int HOUR_MORNING       = 1;
    private static final int HOUR_AFTERNOON     = 2;
    private static final int HOUR_NIGHT         = 3;
    private static final int HOUR_NONE          = -1;

    /**地球半径*/
    private static final double EARTH_RADIUS    = 6378137;

    /**
     * Returned by the display getters in place of a missing value; a null bean still yields null,
     * not this.
     */
    public static final String PLACE_HOLDER = "--";

    /**获取风向
     */
    public static String convertDirection(Context context, int direct) {
        // Exactly 90, 180 and 270 map to east, south and west, and the open ranges between them to
        // the diagonals. 0, 360 and every value outside 0 to 360 fall through to north, e.g. 45
        // gives northeast, while 360 and -10 give north.
        String direction = "";
        if (direct > 0 && direct < 90) {
            direction = context.getResources().getString(R.string.northeast);
        } else if (direct == 90) {
            direction = context.getResources().getString(R.string.east);
        } else if (direct > 90 && direct < 180) {
            direction = context.getResources().getString(R.string.southeast);
        } else if (direct == 180) {
            direction = context.getResources().getString(R.string.south);
        } else if (direct > 180 && direct < 270) {
            direction = context.getResources().getString(R.string.southwest);
        } else if (direct == 270) {
            direction = context.getResources().getString(R.string.west);
        } else if (direct > 270 && direct < 360) {
            direction = context.getResources().getString(R.string.northwest);
        } else {
            direction = context.getResources().getString(R.string.north);
        }
        return direction;
    }

    public static long dateToLong(String date) {
        // No zone is set on the formatter, so the text is read as device-local time. An unparsable
        // string yields 0 rather than an exception.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long time = 0;
        try {
            time = sdf.parse(date).getTime();
        } catch (ParseException e) {
        }
        return time;
    }

    public static Date dataToLongWithTimeZone(String date, String timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
        // The colon is dropped so the Z pattern can read the offset, e.g. "+08:00" becomes "+0800"
        // appended right after the seconds. A parse failure returns null.
        timeZone = timeZone.replace(":", "");
        Date d = null;
        try {
            d = sdf.parse(date + timeZone);
        } catch (ParseException e) {
        }
        return d;
    }

    /**按给定时区偏移与本地时区计算当前时间
     * @param timeZoneRelative 时区e.g:+08:00
     * @return 换算后的日历
     */
    public static Calendar compareTimeZone(String timeZoneRelative) {
        int h = 0;
        int m = 0;
        // The result is now shifted by the target offset minus the device offset, so the
        // calendar's fields read the target zone's clock.
        final Calendar calendar = Calendar.getInstance();
        try {
            // The offset hours and minutes are read around the colon and kept as total minutes,
            // so "+08:00" yields 480 and "+05:30" yields 330.
            final int colon = timeZoneRelative.indexOf(':');
            m = Integer.valueOf(timeZoneRelative.substring(1, colon)) * 60
                    + Integer.valueOf(timeZoneRelative.substring(colon + 1));
        } catch (Exception e) {
        }

        try {
            //+08:00
            if (timeZoneRelative.charAt(0) == '-') {
                m = -m;
            }

            final TimeZone tz = TimeZone.getDefault();
            //GMT-5:00
            final String gmtStr = tz.getDisplayName(false, TimeZone.SHORT, Locale.US);
            try {
                h = Integer.valueOf(gmtStr.substring(gmtStr.indexOf("GMT") + 4, gmtStr.indexOf(":")));
            } catch (Exception e) {
            }

            // h becomes the negative of the device hours. For example, device GMT-05:00 and target
            // +08:00 give h=5 and m=480, shifting now by 13 hours.
            final char signed = gmtStr.charAt(3);
            if (signed == '+') {
                h = -h;
            }
        } catch (Exception ex) {
            // Reached when charAt fails, e.g. for a null offset string or a name too short to hold
            // a sign at index 3. The raw offset then replaces the parsed device hours.
            try {
                final TimeZone tz = TimeZone.getDefault();
                // On failure h is already in ms from getRawOffset while m is still in minutes, so m
                // alone is scaled inside the sum.
                h = tz.getRawOffset();
                h = -h;
                calendar.setTimeInMillis(System.currentTimeMillis() + (h + m * 60 * 1000));
                return calendar;
            } catch (Exception ex1) {
            }
        }

        h = h * 60 * 60 * 1000;
        m = m * 60 * 1000;
        calendar.setTimeInMillis(System.currentTimeMillis() + (h + m));
        return calendar;
    }

    public static void showTemperatureInView(TextView tv, int temperature) {
        if (tv != null) {
            final String temp = String.valueOf(temperature);
            // For negatives only the minus sign, span 0 to 1, is narrowed to 80% width. A null
            // view is ignored.
            if (temperature < 0) {
                SpannableString builder = new SpannableString(temp);
                ScaleXSpan spanScaleX =  new ScaleXSpan(0.8f);
                builder.setSpan(spanScaleX, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(builder);
            } else {
                tv.setText(temp);
            }
        }
    }

    public static void marqueeTextView(TextView textView) {
        if (textView != null) {
            // The marquee scrolls only while the view is selected, hence setSelected; a repeat
            // limit of -1 loops without end.
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(-1);
            textView.setSelected(true);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
        }
    }

    public static float measureTextViewWidth(TextView view) {
        // Pixel width of the current text in the view's paint, excluding padding; 0 for a null
        // view.
        if (view != null) {
            final TextPaint paint = view.getPaint();
            final String text = view.getText().toString();
            return paint.measureText(text);
        }
        return 0;
    }

    /**
     * textView根据字体多少自适应布局
     */
    public static void layoutParamWeather(TextView textView, float maxWidth) {
        if (textView == null) {
            return;
        }
        float width = 0;
        final int leftPadding = textView.getCompoundPaddingLeft();
        // Text width plus compound left and right padding, capped at maxWidth, then truncated to
        // int. The view must already have LayoutParams, since lp is used unchecked.
        width += leftPadding + measureTextViewWidth(textView) + textView.getCompoundPaddingRight();
        if (width >= maxWidth) {
            width = maxWidth;
        }
        final ViewGroup.LayoutParams lp = textView.getLayoutParams();
        lp.width = (int) width;
        textView.setLayoutParams(lp);
    }

    public static float getViewWidth(TextView view) {
        if (view == null) {
            // -1 marks a null view; otherwise this returns the same sum layoutParamWeather uses
            // before capping.
            return -1;
        }

        final int leftPadding = view.getCompoundPaddingLeft();
        final int rightPadding = view.getCompoundPaddingRight();
        return measureTextViewWidth(view) + leftPadding + rightPadding;
    }

    @Deprecated
    public static void postRunnableUI(final View target, final Runnable runnable) {
        if (target != null) {
            target.post(runnable);
        }
    }

    @Deprecated
    public static void postDelayRunnableUI(final View target, final Runnable runnable) {
        if (target != null) {
            // Fixed one-second delay.
            target.postDelayed(runnable, 1000);
        }
    }

    /**顶部文字移动距离
     * @param endValue dp值
     */
    public static float dip2pxMove(Context context, float endValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // dp times density with no rounding, e.g. 10 dp at density 2.0 gives 20 px.
        float density = dm.density;
        return endValue * density;
    }

    public static void computeTextDrawableSize(TextView tv, Drawable drawable) {
        if (tv == null || drawable == null) {
            return;
        }
        // Each ratio scales a dimension to the text size, e.g. text size 42 px and a 21 px minimum
        // width give ratio 2 and a 42 px bound. A non-positive ratio falls back to a quarter of
        // the drawable's minimum size.
        final float size = tv.getTextSize();
        float ratioWidth = size / drawable.getMinimumWidth();
        float ratioHeight = size / drawable.getMinimumHeight();
        if (ratioWidth <= 0) {
            ratioWidth = 0.25f;
        }
        if (ratioHeight <= 0) {
            ratioHeight = 0.25f;
        }
        drawable.setBounds(0, 0,
                (int) (drawable.getMinimumWidth() * ratioWidth) ,
                (int) (drawable.getMinimumHeight() * ratioHeight));
    }

    public  static String unitTemperature(Context context) {
        // Only FAHRENHEIT switches to imperial strings. Speed and distance below read this same
        // setting, so any other value keeps Celsius, kph and km.
        final int unitType = WeatherHostUtil.getTemperatureUnit(context);
        String unit = context.getResources().getString(R.string.temperature_unit_celsius);
        switch (unitType) {
            case TemperatureUnit.FAHRENHEIT:
                unit = context.getResources().getString(R.string.temperature_unit_fahrenheit);
                break;
            case TemperatureUnit.CELSIUS:
            default:
                break;
        }
        return unit;
    }

    public static String unitSpeed(Context context) {
        final int unitType = WeatherHostUtil.getTemperatureUnit(context);
        String unit = context.getResources().getString(R.string.speed_kph);
        switch (unitType) {
            case TemperatureUnit.FAHRENHEIT:
                unit = context.getResources().getString(R.string.speed_mph);
                break;
            case TemperatureUnit.CELSIUS:
            default:
                break;
        }
        return unit;
    }

    public static String unitDistance(Context context) {
        final int unitType = WeatherHostUtil.getTemperatureUnit(context);
        String unit = context.getResources().getString(R.string.distance_km);
        switch (unitType) {
            case TemperatureUnit.FAHRENHEIT:
                unit = context.getResources().getString(R.string.distance_mi);
                break;
            case TemperatureUnit.CELSIUS:
            default:
                break;
        }
        return unit;
    }

    public static String getHumidValue(AtmosphereBean atmosphere) {
        String humidity = null;
        if (atmosphere != null) {
            final float value = atmosphere.getHumidity();
            // Exactly 0 shows the placeholder; otherwise the float is concatenated as is, e.g.
            // 65.0 gives "65.0%".
            if (value == 0) {
                humidity = WeatherUtil.PLACE_HOLDER;
            } else {
                humidity = value + "%";
            }
        }
        return humidity;
    }

    /**
     * 格式化对象
     */
    private static NumberFormat getNumberFormat() {
        // A fresh default-locale instance each call, at most two decimals, e.g. 3.14159 formats as
        // 3.14 where the locale uses a dot.
        final NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        return numberFormat;
    }

    public static String getVisibleValue(Context context, AtmosphereBean atmosphere) {
        String visible = null;
        if (atmosphere != null) {
            final NumberFormat numberFormat = getNumberFormat();
            final double value = atmosphere.getVisibility();
            String distanceUnit = WeatherUtil.unitDistance(context);
            // Zero visibility shows the placeholder; otherwise the number, a space and the
            // distance unit.
            visible = value == 0 ? WeatherUtil.PLACE_HOLDER : numberFormat.format(value) + " " +  distanceUnit;
        }
        return visible;
    }

    public static String getWindSpeed(Context context, WindBean wind) {
        String windSpeed = null;
        if (wind != null) {
            final NumberFormat numberFormat = getNumberFormat();
            String speedUnit = WeatherUtil.unitSpeed(context);
            // Locale.US governs only the joining pattern; the number keeps the default locale's
            // format, and zero speed is shown as a number.
            windSpeed = String.format(Locale.US, "%s %s", numberFormat.format(wind.getSpeed()), speedUnit);
        }
        return windSpeed;
    }

    public static String getWindDirect(Context context, WindBean wind) {
        String windDirect = null;
        if (wind != null) {
            final int direction = wind.getDirection();
            // 0 through 360 inclusive go to convertDirection; anything else shows the placeholder.
            windDirect = direction >= 0 && direction <= 360 ? WeatherUtil.convertDirection(context, wind.getDirection())
                    : WeatherUtil.PLACE_HOLDER;
        }

        return windDirect;
    }

    public static String getSunriseValue(AstronomyBean astronomy) {
        String sunrise = null;
        if (astronomy != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try {
                // Any failure converting or formatting, or an empty result, falls back to the
                // placeholder. The output is 24-hour HH:mm.
                sunrise = dateFormat.format(WeatherHostUtil.getRightTimeToDate(astronomy.getSunrise()));
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(sunrise)) {
                sunrise = WeatherUtil.PLACE_HOLDER;
            }
        }
        return sunrise;
    }

    public static String getSunsetValue(AstronomyBean astronomy) {
        String sunset = null;
        if (astronomy != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try {
                // Same handling as getSunriseValue, applied to the sunset time.
                sunset = dateFormat.format(WeatherHostUtil.getRightTimeToDate(astronomy.getSunset()));
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(sunset)) {
                sunset = WeatherUtil.PLACE_HOLDER;
            }
        }
        return sunset;
    }

    public static Drawable getDailyIcon(Context context, WeatherBean weather) {
        Drawable icon = null;
        if (weather != null) {
            final Resources r = context.getResources();
            final int convertCode = weather.getConvertCode();
            int resId = WeatherResUtil.getWeatherResId(context, r, convertCode);
            // Only a positive resource id loads a drawable; otherwise null is returned.
            if (resId > 0) {
                icon = r.getDrawable(resId);
            }
        }
        return icon;
    }

    private static boolean isSunrise(AstronomyBean astronomy, final int srcHour, final int srcMin) {
        boolean result = false;
        try {
            if (astronomy != null
                    && astronomy.getSunrise() != null
                    && astronomy.getSunset() != null) {
                // Only the hour and minute of sunrise and sunset count, so their dates are
                // ignored. Daytime is after sunrise up to and including sunset. For example, with
                // sunrise 06:10 and sunset 18:40, hour 6 (360) is false and hour 18 (1080) is
                // true. A missing or unparsable time returns false.
                final int srcTotalTime = srcHour * 60 + srcMin;
                final Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                calendar.setTime(dateFormat.parse(astronomy.getSunrise()));
                int h = calendar.get(Calendar.HOUR_OF_DAY);
                int m = calendar.get(Calendar.MINUTE);
                final int startTotalTime = h * 60 + m;
                calendar.setTime(dateFormat.parse(astronomy.getSunset()));
                h = calendar.get(Calendar.HOUR_OF_DAY);
                m = calendar.get(Calendar.MINUTE);
                final int endTotalTime = h * 60 + m;
                result = srcTotalTime > startTotalTime && srcTotalTime <= endTotalTime;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean isSunrise(AstronomyBean astronomy, final int hour) {
        // Tests the start of the hour, minute 0.
        return isSunrise(astronomy, hour, 0);
    }

    /**
     * 空间两点距离
     * @param longitude 经度
     * @param latitude 纬度
     */
    private static double getDistance(double longitude, double latitude, double longitude1, double latitude1) {
        // Haversine great-circle distance on a sphere of EARTH_RADIUS, giving meters.
        double Lat1 = rad(latitude); // 纬度
        double Lat2 = rad(latitude1);
        double a = Lat1 - Lat2;//两点纬度之差
        double b =  rad(longitude - longitude1); //经度之差
        //计算两点距离的公式
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
                Math.cos(Lat1)*Math.cos(Lat2)*Math.pow(Math.sin(b/2),2)));
        //弧长乘地球半径，返回单位: 米
        s =  s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000;
        return s;
    }

    private static int judgeHour(final int srcHour) {
        int resultHour = HOUR_NONE;
        // Hours 0-5, 6-11, 12-17 and 18-23 map to the four dayparts; any other value gives
        // HOUR_NONE.
        if (srcHour >= 0 && srcHour < 6) {
            resultHour = HOUR_AFTER_MIDNIGHT;
        } else if (srcHour >= 6 && srcHour < 12) {
            resultHour = HOUR_MORNING;
        } else if (srcHour >= 12 && srcHour < 18) {
            resultHour = HOUR_AFTERNOON;
        } else if (srcHour >= 18 && srcHour < 24) {
            resultHour = HOUR_NIGHT;
        }
        return resultHour;
    }


    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    public static boolean shouldWidgetUpdate(Context context, CityInfo city) {
        final long lastUpdateT = WeatherUpdateHelper.getUpdateTimeByCity(context, city);
        // No recorded attempt, including for a null city, forces an update. For example, with a
        // 3-hour interval, an attempt 4 hours ago returns true.
        if (lastUpdateT == 0) {
            return true;
        }
        final long currentUpdateT = System.currentTimeMillis();
        final long interval = WeatherUpdateHelper.getIntervalTimeByCity(context, city);
        final long diffT = currentUpdateT - lastUpdateT;

        // A negative difference means the clock now reads earlier than the saved time, which also
        // triggers an update.
        return diffT > interval || diffT < 0;
    }

    public static boolean shouldUpdateDetail(Context context, CityInfo city) {
        final long lastSuccessUpdateT = WeatherUpdateHelper.getUpdateSuccessTimeByCity(context, city);
        // Refresh when nothing succeeded yet, when the last success was before today, or when the
        // clock hour has passed the success hour. For example, success at 09:59 and now 10:01
        // gives true, while success at 10:01 and now 10:59 gives false.
        if (lastSuccessUpdateT == 0) {
            return true;
        }
        if (!DateUtils.isToday(lastSuccessUpdateT)) {
            return true;
        }
        final Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        final int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);

        currentCalendar.setTimeInMillis(lastSuccessUpdateT);
        final int lastUpdateHour = currentCalendar.get(Calendar.HOUR_OF_DAY);

        return currentHour >= lastUpdateHour + 1;
    }

    public static CityInfo getCityInfoByWeather(boolean isAutoLocation, WeatherResultBean weatherBean) {
        // Null in gives null out; otherwise identity fields are copied into a new CityInfo flagged
        // with isAutoLocation.
        if (weatherBean == null) {
            return null;
        }

        CityInfo cityInfo = new CityInfo();
        cityInfo.setCityId(weatherBean.getCityId());
        cityInfo.setName(weatherBean.getCity());
        cityInfo.setState(weatherBean.getState());
        cityInfo.setCountry(weatherBean.getCountry());
        cityInfo.setCode(weatherBean.getCncode());
        cityInfo.setAutoLocation(isAutoLocation);
        return cityInfo;
    }

    /**
     * 纠正回传数据
     */
    public static WeatherResultBean getRightWeatherResultBean(CityInfo city, WeatherResultBean result) {
        // With a null city the result is returned untouched. Otherwise its id and name are
        // overwritten with the city's, so the data files under the requesting city.
        if (city == null) {
            return result;
        }

        result.setCityId(city.getCityId());
        result.setCity(city.getName());
        return result;
    }

    public static boolean reuseLastCityByIP(Context context) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        // Each daypart has its own key, so a stamp from today means a location was already made in
        // this same daypart. Hours 0-5 have no key and always return false.
        if (currentHour >= 6 && currentHour < 12) {
            long hour1 = WeatherSharedPref.getLong(context, WeatherSharedPref.KEY_WEATHER_LOCATION_HOUR_1, -1);
            return hour1 != -1 && DateUtils.isToday(hour1);
        } else if (currentHour >= 12 && currentHour < 18) {
            long hour2 = WeatherSharedPref.getLong(context, WeatherSharedPref.KEY_WEATHER_LOCATION_HOUR_2, -1);
            return hour2 != -1 && DateUtils.isToday(hour2);
        } else if (currentHour >= 18 && currentHour < 24) {
            long hour3 = WeatherSharedPref.getLong(context, WeatherSharedPref.KEY_WEATHER_LOCATION_HOUR_3, -1);
            return hour3 != -1 && DateUtils.isToday(hour3);
        }
        return false;
    }

    public static void saveIPLocationTime(Context context) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 0-5 save nothing, matching reuseLastCityByIP.
        if (currentHour >= 6 && currentHour < 12) {
            WeatherSharedPref.setLong(context, WeatherSharedPref.KEY_WEATHER_LOCATION_HOUR_1, System.currentTimeMillis());
        } else if (currentHour >= 12 && currentHour < 18) {
            WeatherSharedPref.setLong(context, WeatherSharedPref.KEY_WEATHER_LOCATION_HOUR_2, System.currentTimeMillis());
        } else if (currentHour >= 18 && currentHour < 24) {
            WeatherSharedPref.setLong(context, WeatherSharedPref.KEY_WEATHER_LOCATION_HOUR_3, System.currentTimeMillis());
        }
    }

    /**清除经纬度
     */
    public static void clearLocation(Context context) {
        // Both coordinates are removed together so no half pair remains.
        WeatherSharedPref.remove(context, WeatherSharedPref.SP_KEY_WEATHER_LOCATION_LONGITUDE);
        WeatherSharedPref.remove(context, WeatherSharedPref.SP_KEY_WEATHER_LOCATION_LATITUDE);
    }

    public static boolean hasWeatherCity(Context context) {
        // True once any city has been persisted.
        return WeatherPersistHelper.loadFirstCityInfo(context) != null;
    }

    public static boolean isInTimeRange(int checkHour, int startTime, int endTime) {
        // The start is inclusive and the end exclusive. When start is at least end, the range
        // wraps past midnight: start 22 and end 6 accept 23 and 3 but not 6 or 12, and equal
        // bounds accept every hour.
        if (startTime < endTime) {
            //1.当起始时间小于结束时间
            //2.当前时间大于起始时间&&小于结束时间返回true
            return checkHour >= startTime && checkHour < endTime;
        } else {
            //1.当起始时间大于等于结束时间
            //2.当前时间小于结束时间||大于等于起始时间
            // 返回true
            return checkHour < endTime || checkHour >= startTime;
        }
    }
}
