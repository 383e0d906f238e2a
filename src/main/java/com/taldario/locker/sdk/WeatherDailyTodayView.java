/*
 * Shows today's weather card. On construction it inflates a fixed layout into itself and caches
 * the child views; setWeatherDailyData later copies a WeatherDailyInfo into them. The data object
 * carries an optional DailyInfo for the icon, description and temperature range. It also carries
 * four optional VhInfo entries, for city, humidity, visibility and wind, and each one fills a
 * label view (icon plus title) and a value view. The title and time are written on every non-null
 * call, whichever sections are present.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.uma.utils.UMaCommonUtils;

public class WeatherDailyTodayView extends FrameLayout {

    private static final String TAG = "";

    private View linearDaily;
    private TextView textDailTitle; // 标题
    private ImageView imgDailyIcon; // 天气图标
    private TextView textDailyDesc; // 描述
    private TextView textDailyTempRange; // 日最低最高温度

    private TextView textImgDailyCity;
    private TextView textDailyCity;
    private TextView textImgDailyHumid;
    private TextView textDailyHumid;
    private TextView textImgDailyWind;
    private TextView textDailyWind;
    private TextView textImgDailyVisible;
    private TextView textDailyVisible;
    private TextView textTime;

    /**
     * All three constructors end in init, so the child references are ready whether the view is
     * built in code or inflated from XML.
     */
    public WeatherDailyTodayView(Context context) {
        super(context);
        init(context);
    }

    public WeatherDailyTodayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherDailyTodayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as the parent attaches the layout as a child of this FrameLayout, so
        // the findViewById calls that follow search that inflated tree.
        layoutInflater.inflate(R.layout.layout_weather_daily_today_view, this);
        linearDaily = findViewById(R.id.linear_daily_info);
        textDailTitle = (TextView) findViewById(R.id.text_daily_title);
        imgDailyIcon = (ImageView) findViewById(R.id.img_daily_icon);
        textDailyDesc = (TextView) findViewById(R.id.text_daily_desc);
        textDailyTempRange = (TextView) findViewById(R.id.text_daily_temperature);
        textImgDailyCity = (TextView) findViewById(R.id.text_img_daily_city);
        textDailyCity = (TextView) findViewById(R.id.text_daily_city);
        textImgDailyHumid = (TextView) findViewById(R.id.text_img_daily_humid);
        textDailyHumid = (TextView) findViewById(R.id.text_daily_humid);
        textImgDailyWind = (TextView) findViewById(R.id.text_img_daily_wind);
        textDailyWind = (TextView) findViewById(R.id.text_daily_wind);
        textImgDailyVisible = (TextView) findViewById(R.id.text_img_daily_visible);
        textDailyVisible = (TextView) findViewById(R.id.text_daily_visible);
        textTime = (TextView) findViewById(R.id.text_time);
    }

    public void setWeatherDailyData(WeatherDailyInfo weatherDailyInfo) {
        // A null argument leaves every view as it was; in the same way, each null section below
        // leaves its views showing their previous contents.
        if (weatherDailyInfo == null) {
            return;
        }
        final DailyInfo dailyInfo = weatherDailyInfo.dailyInfo;
        final VhInfo vhHumid = weatherDailyInfo.humidVhInfo;
        final VhInfo vhVisible = weatherDailyInfo.visibleVhInfo;
        final VhInfo vhWind = weatherDailyInfo.windVhInfo;
        final VhInfo vhCity = weatherDailyInfo.cityVhInfo;
        textDailTitle.setText(weatherDailyInfo.weatherTitle);
        if (dailyInfo != null) {
            imgDailyIcon.setImageDrawable(dailyInfo.dailyIcon);
            textDailyDesc.setText(dailyInfo.dailyDesc);
            textDailyTempRange.setText(dailyInfo.dailyTempRange);
            // The width limit comes from a dimension resource and is passed through dip2px before
            // WeatherUtil.layoutParamWeather applies it to the description view;
            // WeatherUtil.marqueeTextView is then applied to that same view.
            final float descMaxWidth = getContext().getResources().getDimension(R.dimen.daily_weather_desc_max_w);
            WeatherUtil.layoutParamWeather(textDailyDesc, UMaCommonUtils.dip2px(getContext(), descMaxWidth));
            WeatherUtil.marqueeTextView(textDailyDesc);
        }
        // Icon size shared by the humidity, visibility and wind rows; the city row uses 22
        // instead.
        final int imgDesSize = UMaCommonUtils.dip2px(getContext(), 24);
        if (vhCity != null) {
            final Drawable iconCity = vhCity.hvIcon;
            // setCompoundDrawables draws a drawable at its current bounds, so the bounds must be
            // set first or the icon has zero size; hvIcon must therefore be non-null whenever
            // vhCity is present.
            iconCity.setBounds(0, 0, UMaCommonUtils.dip2px(getContext(), 22),
                               UMaCommonUtils.dip2px(getContext(), 22));
            textImgDailyCity.setCompoundDrawables(iconCity, null, null, null);
            textImgDailyCity.setText(vhCity.hvTitle);
            textDailyCity.setText(vhCity.hvValue);
        }
        if (vhHumid != null) {
            final Drawable iconHumd = vhHumid.hvIcon;
            iconHumd.setBounds(0, 0, imgDesSize, imgDesSize);
            textImgDailyHumid.setCompoundDrawables(iconHumd, null, null, null);
            textImgDailyHumid.setText(vhHumid.hvTitle);
            textDailyHumid.setText(vhHumid.hvValue);
        }
        if (vhVisible != null) {
            final Drawable iconVis = vhVisible.hvIcon;
            iconVis.setBounds(0, 0, imgDesSize, imgDesSize);
            textImgDailyVisible.setCompoundDrawables(iconVis, null, null, null);
            textImgDailyVisible.setText(vhVisible.hvTitle);
            textDailyVisible.setText(vhVisible.hvValue);
        }
        if (vhWind != null) {
            final Drawable iconWind = vhWind.hvIcon;
            iconWind.setBounds(0, 0, imgDesSize, imgDesSize);
            textImgDailyWind.setCompoundDrawables(iconWind, null, null, null);
            textImgDailyWind.setText(vhWind.hvTitle);
            textDailyWind.setText(vhWind.hvValue);
        }
        // The time is formatted by TimeUtils.getStandardDate whether or not any section above was
        // present.
        textTime.setText(TimeUtils.getStandardDate(getContext(), weatherDailyInfo.time));
    }
}
