/*
 * Row model for the weather list: it holds a weather result plus either the city or the speed and
 * distance units, and getViewType tells the adapter which kind of row to show.
 */
package com.taldario.locker.sdk;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

class WeatherInfoModel implements BaseModel {
    public WeatherResultBean resultBean;
    public Object mObject;
    public String mSpeedUnit;
    public String mDistanceUnit;
    public CityInfo mCityInfo;
    public int mViewType;
    public boolean mIsAnimation;

    /**
     * Used with a null value for the placeholder rows, so resultBean, the city and the units stay
     * null.
     */
    public WeatherInfoModel(Object value, int viewType) {
        mObject = value;
        mViewType = viewType;
    }

    public WeatherInfoModel(WeatherResultBean resultBean, int viewType,
                            String speedUnit, String distanceUnit) {
        this.resultBean = resultBean;
        mViewType = viewType;
        mSpeedUnit = speedUnit;
        mDistanceUnit = distanceUnit;
    }

    public WeatherInfoModel(WeatherResultBean resultBean, CityInfo cityInfo, int viewType) {
        this.resultBean = resultBean;
        this.mCityInfo = cityInfo;
        mViewType = viewType;
    }

    @Override
    public int getViewType() {
        return mViewType;
    }
}
