/*
 * Callback for one weather load: start and stop notices, plus either the result of a success or
 * the server error of a failure.
 */
package com.taldario.locker.sdk;

import com.weathersdk.ServerException;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * Progress of one weather load, as WeatherLoadManager reports it.
 */
interface ILoadWeather {
    void loadWeatherStart();

    void loadWeatherStop();

    void loadWeatherSuccess(WeatherResultBean result);

    void loadWeatherFail(ServerException e);
}
