/*
 * Holds WeatherInfoModel rows, each carrying its own view type. getItemViewType reads that type,
 * onCreateViewHolder maps it to a holder class, and onBindViewHolder hands the model to
 * holder.updateData. removeAll and addData change the list without notifying, so callers must
 * notify the RecyclerView after filling it.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the weather detail list, one holder per view type; types 20 to 22 are the cards shown
 * while there is no weather.
 */
class WeatherAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final Context mContext;
    private final List<WeatherInfoModel> mData = new ArrayList<>();

    WeatherAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears without notifying; the list keeps showing the old rows until the caller notifies.
     */
    void removeAll() {
        mData.clear();
    }

    /**
     * Every addData overload appends one row at the end, so the row order on screen is the call
     * order.
     */
    void addData(WeatherResultBean resultBean, CityInfo cityInfo, int viewType) {
        mData.add(new WeatherInfoModel(resultBean, cityInfo, viewType));
    }

    void addData(WeatherResultBean resultBean, int viewType, String speedUnit, String distanceUnit) {
        mData.add(new WeatherInfoModel(resultBean, viewType, speedUnit, distanceUnit));
    }

    void addData(WeatherInfoModel model) {
        mData.add(model);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getViewType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case BaseViewHolder.VIEW_TYPE_HEADER_HOURS:
                // The header holder gets null for both of its extra arguments.
                return new HeaderHoursViewHolder(mContext, parent, null, null);
            case BaseViewHolder.VIEW_TYPE_FORECAST:
                return new ForecastViewHolder(mContext, parent);
            case BaseViewHolder.VIEW_TYPE_VH:
                return new CardVhViewHolder(mContext, parent);
            case BaseViewHolder.VIEW_TYPE_BOTTOM:
                return new BottomViewHolder(mContext, parent);
            case BaseViewHolder.VIEW_TYPE_SUN_MOON:
                return new SunMoonViewHolder(mContext, parent);
            case BaseViewHolder.VIEW_TYPE_WIND_SPIN:
                return new WindSpinViewHolder(mContext, parent);
            case BaseViewHolder.VIEW_TYPE_NULL_HEADER:
                return new EmptyHolder(parent, R.layout.sl_weather_detail_null_header);
            case BaseViewHolder.VIEW_TYPE_NULL_FORECAST:
                return new EmptyHolder(parent, R.layout.sl_weather_detail_null_forecast);
            // Any type not matched above, including unknown values, falls back to the empty
            // detail-card layout.
            default:
                return new EmptyHolder(parent, R.layout.sl_weather_detail_null_vh);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding is left entirely to the holder; EmptyHolder inherits updateData from
        // BaseViewHolder.
        holder.updateData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private static class EmptyHolder extends BaseViewHolder {
        EmptyHolder(ViewGroup parent, int layout) {
            // Inflated with attachToRoot false, so the parent's layout params apply while the
            // RecyclerView adds the view itself.
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }
    }
}
