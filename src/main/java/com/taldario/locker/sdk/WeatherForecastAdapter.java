/*
 * Feeds a RecyclerView with forecast rows for every entry after the first in a WeatherBean's
 * forecast list. setData slices the list and onCreateViewHolder inflates one row layout.
 * onBindViewHolder then fills the weekday name, the condition icon, and the high and low
 * temperatures converted through WeatherHostUtil. An optional click listener, set beforehand, is
 * attached to each row as it is bound.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

class WeatherForecastAdapter extends RecyclerView.Adapter<WeatherForecastAdapter.ForecastHolder> {

    private static final String TAG = "WeatherForecastAdapter";
    /**
     * Full weekday name in the device locale at adapter creation; one format is reused for every
     * bind.
     */
    private SimpleDateFormat mWeekDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    private WeatherBean weatherInfo;
    private List<ForecastBean> forecastInfoList;
    private Context mContext;
    private View.OnClickListener onClickListener;

    public WeatherForecastAdapter(Context context) {
        mContext = context;
    }

    public void setData(WeatherBean weatherInfo) {
        this.weatherInfo = weatherInfo;
        List<ForecastBean> forecasts = this.weatherInfo.getForecast();
        // Entry 0 is skipped, so the bean and its list must be non-null and the list must hold at
        // least one entry, since subList(1, size) rejects size 0. The result is a view backed by
        // the bean's list, so a structural change to that list invalidates it, and the caller must
        // notify the adapter to redraw.
        forecastInfoList = forecasts.subList(1, forecasts.size());
    }

    @Override
    public ForecastHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.layout_weather_forecast_item, viewGroup, false);
        return new ForecastHolder(itemView);
    }

    public void setItemOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(ForecastHolder forecastHolder, int position) {
        ForecastBean forecastBeanInfo = forecastInfoList.get(position);
        String week = null;
        try {
            // Any exception here leaves week null, so the row shows BaseViewHolder.PLACE_HOLDER;
            // an unparsable date string instead gives the current day's name, because
            // getRightTimeToDate falls back to the current time.
            week = mWeekDateFormat.format(WeatherHostUtil.getRightTimeToDate(forecastBeanInfo.getDate()));
        } catch (Exception e) {
        }
        forecastHolder.mTextWeek.setText(TextUtils.isEmpty(week) ? BaseViewHolder.PLACE_HOLDER : week);
        int resId = WeatherResUtil.getWeatherResId(mContext, mContext.getResources(), forecastBeanInfo.getCode());
        // A resId of 0 or less means no matching drawable, and the image keeps whatever it showed
        // before.
        if (resId > 0) {
            forecastHolder.mImgIcon.setImageResource(resId);
        }
        int max = WeatherHostUtil.getRightTemp(mContext, forecastBeanInfo.getMax());
        int min = WeatherHostUtil.getRightTemp(mContext, forecastBeanInfo.getMin());
        forecastHolder.mTextHighTemperature.setText(mContext.getResources().getString(R.string.forecast_unit, Integer.valueOf(max)));
        forecastHolder.mTextLowTemperature.setText(mContext.getResources().getString(R.string.forecast_unit, Integer.valueOf(min)));
        // The low temperature is dimmed to 60% opacity on every bind.
        forecastHolder.mTextLowTemperature.setAlpha(0.6f);
        // The listener must be set before rows are bound; a row bound while it is null keeps any
        // listener it already had.
        if (onClickListener != null) {
            forecastHolder.itemView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Before setData the count is zero, so no row is bound.
        return forecastInfoList != null ? forecastInfoList.size() : 0;
    }

    class ForecastHolder extends RecyclerView.ViewHolder {
        private final TextView mTextWeek;
        private final ImageView mImgIcon;
        private final TextView mTextHighTemperature;
        private final TextView mTextLowTemperature;

        public ForecastHolder(View itemView) {
            super(itemView);
            mTextWeek = (TextView) itemView.findViewById(R.id.text_forecast_week);
            mImgIcon = (ImageView) itemView.findViewById(R.id.img_forecast_icon);
            mTextHighTemperature = (TextView) itemView.findViewById(R.id.text_high_temperature);
            mTextLowTemperature = (TextView) itemView.findViewById(R.id.text_low_temperature);
        }
    }
}
