/*
 * Binds one weather list row to a SunMoonView: the constructor inflates the row and finds the
 * view, and updateData passes each item's weather on to it.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.weathersdk.weather.domain.model.weather.WeatherBean;

class SunMoonViewHolder extends BaseViewHolder {
    private final SunMoonView sunMoonView;

    public SunMoonViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_sun_moon_view, parent, false));
        sunMoonView = (SunMoonView) itemView.findViewById(R.id.view_sun_moon);
    }

    @Override
    public void updateData(WeatherInfoModel item) {
        // If any link in the chain is missing, the view keeps showing its previous data.
        if (item == null || item.resultBean == null || item.resultBean.getWeather() == null) {return;}
        WeatherBean weather = item.resultBean.getWeather();
        sunMoonView.setData(weather);
    }
}
