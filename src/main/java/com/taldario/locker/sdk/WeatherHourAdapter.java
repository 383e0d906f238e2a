/*
 * Binds hourly weather rows into a RecyclerView. setData stores the hour list, the astronomy data
 * and whether the list is for today. onBindViewHolder uses that flag and the hour's getIsTimeOut
 * value to pick an opacity and whether to show the just-now label. HourViewHolder then sets the
 * icon, hour text, precipitation and temperature, and applies the opacity to all four views.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;

import java.util.List;
import java.util.Locale;

class WeatherHourAdapter extends RecyclerView.Adapter<WeatherHourAdapter.HourViewHolder> {
    private Context mContext;
    private List<Hour24WthBean> mWeatherHourInfos;
    private boolean mIsToday;
    private AstronomyBean mAstronomyInfo;

    public WeatherHourAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only stores references; the caller must notify the adapter for a visible list to redraw.
     */
    public void setData(List<Hour24WthBean> weatherHourInfos, AstronomyBean astronomyInfo, boolean isToday) {
        mWeatherHourInfos = weatherHourInfos;
        mIsToday = isToday;
        mAstronomyInfo = astronomyInfo;
    }

    @Override
    public HourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new HourViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sl_weather_detail_hour_view, parent, false));
    }

    @Override
    public void onBindViewHolder(HourViewHolder holder, int position) {
        Hour24WthBean hour24WthBeanInfo = mWeatherHourInfos.get(position);
        // For today, getIsTimeOut 0 gives full opacity with the just-now label, 1 gives full
        // opacity with the hour text, and any other value gives half opacity. Rows for other days
        // always get half opacity with the hour text.
        if (mIsToday) {
            if(hour24WthBeanInfo.getIsTimeOut() == 0) {
                holder.setData(hour24WthBeanInfo, 1, true, mAstronomyInfo);
            }else if(hour24WthBeanInfo.getIsTimeOut() == 1){
                holder.setData(hour24WthBeanInfo, 1, false, mAstronomyInfo);
            }else{
                holder.setData(hour24WthBeanInfo, 0.5f, false, mAstronomyInfo);
            }
        } else {
            holder.setData(hour24WthBeanInfo, 0.5f, false, mAstronomyInfo);
        }
    }

    @Override
    public int getItemCount() {
        return mWeatherHourInfos != null ? mWeatherHourInfos.size() : 0;
    }

    class HourViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mIcon;
        private TextView mHour;
        private TextView mPrec;
        private TextView mTemp;

        public HourViewHolder(View itemView) {
            super(itemView);
            init(itemView);
        }

        private void init(View itemView) {
            mIcon = (ImageView) itemView.findViewById(R.id.icon);
            mHour = (TextView) itemView.findViewById(R.id.hour);
            mPrec = (TextView) itemView.findViewById(R.id.prec);
            mTemp = (TextView) itemView.findViewById(R.id.temp);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }

        public void setData(final Hour24WthBean model, float alpha, boolean isTimeout, AstronomyBean astronomyInfo) {
            int resId = WeatherResUtil.getWeatherResId(mContext, mContext.getResources(), model.getCode());
            // A resId of 0 or less leaves the previous icon in place.
            if (resId > 0) {
                mIcon.setImageResource(resId);
            }
            //是否是实时
            if (isTimeout) {
                // When isTimeout is true, the hour text is replaced by the just-now string, and
                // WeatherUtil.marqueeTextView is applied to the hour view.
                mHour.setText(R.string.time_ago_just_now);
                WeatherUtil.marqueeTextView(mHour);
            } else {
                // Hour 7 prints as "7:00"; Locale.US keeps ASCII digits whatever the device
                // locale.
                mHour.setText(String.format(Locale.US, "%d:00", model.getHour()));
            }

            // A value of 40 shows "40%" (%% prints a literal percent sign); 0 clears the text, so
            // a recycled row shows nothing.
            if (model.getPrec() != 0) {
                mPrec.setText(String.format(Locale.US, "%d%%", model.getPrec()));
            } else {
                mPrec.setText("");
            }
            // The temperature is converted to the stored unit first, then shown as, for example,
            // "21°" for 21.
            int temp = WeatherHostUtil.getRightTemp(mContext, model.getTemp());
            mTemp.setText(String.format(Locale.US, "%d°", temp));

            // Colours are only touched when both sunrise and sunset are present; otherwise the
            // views keep their current colour.
            if (astronomyInfo != null && astronomyInfo.getSunrise() != null
                    && astronomyInfo.getSunset() != null) {
                if (WeatherUtil.isSunrise(astronomyInfo, model.getHour())) {
                    mHour.setTextColor(mContext.getResources().getColor(R.color.white));
                    mPrec.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    mHour.setTextColor(mContext.getResources().getColor(R.color.white));
                    mPrec.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
            // Opacity is applied last and on every bind, so a recycled holder never keeps a
            // previous row's alpha.
            mIcon.setAlpha(alpha);
            mHour.setAlpha(alpha);
            mPrec.setAlpha(alpha);
            mTemp.setAlpha(alpha);
        }
    }
}
