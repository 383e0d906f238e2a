// Stand-in for the weather service SDK's callbacks (com.weathersdk); all are called on the main thread.
package com.weathersdk;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.List;

public interface IWeatherCallBack {

    interface IWeatherCacheInfo {
        void onComplete(WeatherResultBean weatherResultBean);
    }

    interface IWeatherInfo {
        void onSuccess(WeatherResultBean weatherResultBean);

        void onFailure(ServerException e);
    }

    interface ICityInfo {
        void onSuccess(List<CityInfo> cities);

        void onFailure(ServerException e);
    }
}
