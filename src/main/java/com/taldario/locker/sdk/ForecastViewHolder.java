/*
 * Shows the daily forecast of the weather detail list in a vertical RecyclerView. The constructor
 * inflates the row and builds the adapter and layout manager once. Each updateData call hands the
 * whole WeatherBean to the adapter and refreshes the list.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

class ForecastViewHolder extends BaseViewHolder {
    private static final String TAG = "WDHW";
    private static final boolean DEBUG = false;

    private RecyclerView mRecycleView;
    private WeatherForecastAdapter weatherForecastAdapter;
    private SimpleDateFormat mWeekDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    private SparseArray<String> mIcons;

    private Context mContext;

    public ForecastViewHolder(Context context, ViewGroup root) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_forecast_view, root, false));
        this.mContext = context;
        initViews(itemView);
        initEvents();
    }


    private void initViews(View view) {
        mRecycleView = (RecyclerView) view.findViewById(R.id.rv_forecast);

        weatherForecastAdapter = new WeatherForecastAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setSmoothScrollbarEnabled(true);

        // Tells the list that adapter changes do not alter its own size, so it can skip relayout
        // of itself on updates.
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(weatherForecastAdapter);
    }

    private void initEvents() {

    }

    /**
     * A null model, result or weather bean, a null forecast, or fewer than 5 forecast days leaves
     * the previous list unchanged; 4 days, for example, returns early.
     */
    @Override
    public void updateData(WeatherInfoModel model) {
        if (model == null || model.resultBean == null) {
            return;
        }
        WeatherBean weatherBean = model.resultBean.getWeather();
        if (weatherBean == null) {
            return;
        }

        List<ForecastBean> forecast = weatherBean.getForecast();

        if (forecast == null) {
            return;
        } else if (forecast.size() < 5) {
            return;
        }

        weatherForecastAdapter.setData(weatherBean);
        weatherForecastAdapter.notifyDataSetChanged();
    }

}
