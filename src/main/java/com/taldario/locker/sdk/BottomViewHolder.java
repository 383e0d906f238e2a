/*
 * Fills a weather detail footer from a WeatherInfoModel with a source logo, chosen by the result's
 * show-source value, and a line giving when the city's weather last updated successfully.
 * updateData stores the result and city in fields, which the summary and logo steps then read.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class BottomViewHolder extends BaseViewHolder implements View.OnClickListener {
    private static final String TWC_LINK_PARAM = "?lat=%s&lon=%s&locale=%s&par=Lock_locker&temp=%s";
    private static final boolean DEBUG = false ;
    private static final String TAG = "WDHW";

    private ImageView ivSourceIcon;
    private TextView mUpdateSummary;
    private Context mContext;
    private CityInfo mCityInfo;
    private WeatherResultBean mWeatherInfo;
    private int mShowSource;

    public BottomViewHolder(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false, so parent only supplies layout parameters and the view
        // is attached later.
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_bottom_view, parent, false));
        this.mContext = context;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        ivSourceIcon = (ImageView) itemView.findViewById(R.id.iv_source_icon);
        ivSourceIcon.setOnClickListener(this);
        mUpdateSummary = (TextView) itemView.findViewById(R.id.update_summary);
    }

    @Override
    public void updateData(WeatherInfoModel model) {
        // A model lacking its result or city leaves the previous content unchanged.
        if (model == null || model.resultBean == null || model.mCityInfo == null) {
            return;
        }
        mWeatherInfo = model.resultBean;
        mCityInfo = model.mCityInfo;
        updateSummary(false);
        updateWeatherLogo();
    }

    private void updateWeatherLogo() {
        mShowSource = mWeatherInfo == null ? 0 : mWeatherInfo.getShowSource();

        // A value of 1 picks one source drawable; every other value, including 0 for a missing
        // result, picks the other.
        if(mShowSource == 1) {
            ivSourceIcon.setImageResource(R.drawable.theweatherchannel);
        } else {
            ivSourceIcon.setImageResource(R.drawable.yahoo);
        }
    }

    private void updateSummary(boolean forceNow) {
        long updateTime;
        if(forceNow ){
            updateTime = System.currentTimeMillis();
        } else {
            // Stored time of the last successful update for this city; updateData passes forceNow
            // as false, so it always takes this path.
            updateTime = WeatherUpdateHelper.getUpdateSuccessTimeByCity(mContext, mCityInfo);
        }

        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
        // An update time of 0 means none was recorded and shows the retry tip in place of a time
        // formatted in the default locale.
        String time = updateTime == 0L ? mContext.getString(R.string.retry_tip) : mContext.getString(R.string.weather_update_time , format.format(new Date(updateTime)));
        mUpdateSummary.setText(time);
        mUpdateSummary.setAlpha(0.6f);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


}
