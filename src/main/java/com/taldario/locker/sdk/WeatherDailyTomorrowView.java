/*
 * Shows tomorrow's forecast card: construction inflates a layout into the view and caches its
 * children, and setWeatherTomorrowData fills them from a WeatherDailyInfo. The title and time come
 * from the outer object, while the icon, description, temperature range, wind and city come from
 * its optional TomorrowInfo.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class WeatherDailyTomorrowView extends FrameLayout {

    private static final String TAG = "";
    private TextView textTitle;
    private ImageView imgWeatherIcon;
    private TextView textWeatherDesc;
    private TextView textCityName;
    private TextView textWind;
    private TextView textTempRange;
    private TextView textTime;

    /**
     * Each constructor ends in init, so the child references exist before any data call.
     */
    public WeatherDailyTomorrowView(Context context) {
        super(context);
        init(context);
    }

    public WeatherDailyTomorrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherDailyTomorrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_weather_daily_tomorrow_view, this);
        textTitle = (TextView) findViewById(R.id.text_tomorrow_title);
        imgWeatherIcon = (ImageView) findViewById(R.id.img_tomorrow_icon);
        textWeatherDesc = (TextView) findViewById(R.id.text_tomorrow_desc);
        textCityName = (TextView) findViewById(R.id.text_tomorrow_city);
        textTempRange = (TextView) findViewById(R.id.text_tomorrow_temp_range);
        textWind = (TextView) findViewById(R.id.text_tomorrow_wind);
        textTime = (TextView) findViewById(R.id.text_time);
    }

    public void setWeatherTomorrowData(WeatherDailyInfo weatherDailyInfo) {
        // A null argument changes nothing; a null tomorrowInfo still updates the title and time
        // but leaves the other five views as they were.
        if (weatherDailyInfo == null) {
            return;
        }
        final TomorrowInfo tomorrowInfo = weatherDailyInfo.tomorrowInfo;
        textTitle.setText(weatherDailyInfo.weatherTitle);
        if (tomorrowInfo != null) {
            imgWeatherIcon.setImageDrawable(tomorrowInfo.icon);
            textWeatherDesc.setText(tomorrowInfo.dailyDesc);
            textTempRange.setText(tomorrowInfo.dailyTempRange);
            textWind.setText(tomorrowInfo.wind);
            textCityName.setText(tomorrowInfo.dailyCity);
        }
        // Uses the same TimeUtils.getStandardDate formatting as the today card.
        textTime.setText(TimeUtils.getStandardDate(getContext(), weatherDailyInfo.time));
    }
}
