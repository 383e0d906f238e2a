/*
 * Fills the header of the weather detail list with the current description, temperature, today's
 * high/low range and a horizontal strip of hourly forecasts, all drawn over a background view the
 * caller supplies. The constructor must find the views before addHeaderHoursBg, because that
 * method adds to mFrameHeaderBg. Each updateData call sets the text, feeds the 24-hour list to
 * WeatherHourAdapter and scrolls the strip to the first hour not yet past.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;

import java.util.List;

class HeaderHoursViewHolder extends BaseViewHolder {
    private static final String TAG = "WDHW";
    private static final boolean DEBUG = false;

    private FrameLayout mFrameHeaderBg;
    private RecyclerView mHorizontalListView;
    private TextView mCurrentWeatherCodeText;

    private TextView mCurrentWeatherTemperature;
    private TextView mCurrentWeatherTemperatureUnit;
    private TextView mCurrentWeatherRange;
    private View linearHourRoot;

    private WeatherHourAdapter mWeatherHourAdapter;
    private final Context mContext;

    public HeaderHoursViewHolder(Context context, ViewGroup root, View header, ViewGroup.LayoutParams layoutParams) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_header_hours_view, root, false));
        this.mContext = context;
        initViews(itemView);
        addHeaderHoursBg(header, layoutParams);
    }

    private void initViews(View view) {
        mCurrentWeatherTemperature = (TextView) view.findViewById(R.id.current_weather_temperature);
        mCurrentWeatherTemperatureUnit = (TextView) view.findViewById(R.id.current_weather_temperature_unit);
        mCurrentWeatherCodeText = (TextView) view.findViewById(R.id.current_weather_code_text);
        mCurrentWeatherRange = (TextView) view.findViewById(R.id.current_weather_range);
        mFrameHeaderBg = (FrameLayout) view.findViewById(R.id.frame_detail_bg);
        linearHourRoot = view.findViewById(R.id.linear_hour_root);

        mHorizontalListView = (RecyclerView) view.findViewById(R.id.rv_hours);
        mWeatherHourAdapter = new WeatherHourAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);

        mHorizontalListView.setHasFixedSize(true);
        mHorizontalListView.setLayoutManager(linearLayoutManager);
        mHorizontalListView.setAdapter(mWeatherHourAdapter);
        // Turns off the overscroll effect at the strip's ends.
        mHorizontalListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Returns early on a null model, result or weather bean, leaving the old values shown.
     * Temperatures pass through WeatherHostUtil.getRightTemp before display.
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
        mCurrentWeatherCodeText.setText(weatherBean.getDailyDesc());

        mCurrentWeatherTemperatureUnit.setVisibility(View.VISIBLE);
        mCurrentWeatherTemperature.setVisibility(View.VISIBLE);
        int temp = WeatherHostUtil.getRightTemp(mContext, weatherBean.getTemp());
        WeatherUtil.showTemperatureInView(mCurrentWeatherTemperature, temp);
        List<Hour24WthBean> hour24_wth = weatherBean.getHour24_wth();

        if (hour24_wth != null) {
            linearHourRoot.setVisibility(View.VISIBLE);
            // isToday tells the adapter whether the bean's date is the current day, and it is
            // passed along with the astronomy data.
            long l = WeatherHostUtil.getRightTimeToDate(weatherBean.getDate()).getTime();
            boolean isToday = DateUtils.isToday(l);
            AstronomyBean astronomy = weatherBean.getAstronomy();
            mWeatherHourAdapter.setData(hour24_wth,astronomy,isToday);
            mWeatherHourAdapter.notifyDataSetChanged();

            // scroll to the first hour that is not yet past
            int position = 0;
            // Counts the leading hours whose isTimeOut is nonzero: flags 1,1,0 give position 2,
            // and a list with no zero flag gives its full size.
            for (int i = 0; i < hour24_wth.size(); i++) {
                Hour24WthBean hour24WthBean = hour24_wth.get(i);
                if (hour24WthBean.getIsTimeOut() == 0) {
                    break;
                }
                position++;
            }
            mHorizontalListView.scrollToPosition(position);
        } else {
            linearHourRoot.setVisibility(View.GONE);
        }

        // The range needs at least 5 forecast days; with fewer, the range text keeps its previous
        // value. Only the first day's max and min are used, in that order, in temperature_range.
        List<ForecastBean> forecast = weatherBean.getForecast();
        if (forecast == null) {
            return;
        } else if (forecast.size() < 5) {
            return;
        }

        ForecastBean forecastBean = forecast.get(0);

        int max = WeatherHostUtil.getRightTemp(mContext,forecastBean.getMax());

        int min = WeatherHostUtil.getRightTemp(mContext,forecastBean.getMin());

        mCurrentWeatherRange.setText(mContext.getString(R.string.temperature_range, max, min));
    }

    /**
     * Does nothing for a null view and adds the view only while the frame is empty, so a second
     * background is never stacked on the first.
     */
    private void addHeaderHoursBg(View view, ViewGroup.LayoutParams params) {
        if (view == null) {
            return;
        }

        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (mFrameHeaderBg.getChildCount() == 0) {
            mFrameHeaderBg.addView(view, params);
        }

    }
}
