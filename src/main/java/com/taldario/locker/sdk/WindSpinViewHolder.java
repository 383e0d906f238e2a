/*
 * Binds the wind section of the weather detail list. It passes the WeatherBean to the spinning-fan
 * view and fills the wind-direction and wind-speed labels from the formatted wind info.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.weather.WeatherBean;

class WindSpinViewHolder extends BaseViewHolder {
    private final WindSpinView windSpinView;
    private final TextView tvWindFrom;
    private final TextView tvWindSpeed;
    private Context context;

    public WindSpinViewHolder(Context context, ViewGroup parent) {
        // The row is inflated against the parent for its layout params but not attached, because
        // the list adds it itself.
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_wind_spin_view, parent, false));
        windSpinView = itemView.findViewById(R.id.view_wind_spin);
        tvWindFrom = itemView.findViewById(R.id.tv_wind_from);
        tvWindSpeed = itemView.findViewById(R.id.tv_wind_speed);
        this.context = itemView.getContext();
    }

    @Override
    public void updateData(WeatherInfoModel weatherInfo) {
        // When the model, its result or its weather is missing, the holder returns early and the
        // row keeps whatever it showed before.
        if (weatherInfo == null || weatherInfo.resultBean == null || weatherInfo.resultBean.getWeather() == null) {
            return;
        }
        WeatherBean bean = weatherInfo.resultBean.getWeather();
        windSpinView.setData(bean);
        final VhInfo windInfo = WeatherInfoHelper.getWindInfo(itemView.getContext(), bean);
        // The wind title and value from WeatherInfoHelper are inserted into the string templates
        // for the wind-direction and wind-speed labels.
        tvWindFrom.setText(context.getResources().getString(R.string.lw_wind_from,windInfo.hvTitle));
        tvWindSpeed.setText(context.getResources().getString(R.string.lw_wind_speed,windInfo.hvValue));
    }
}
