// Stand-in for the weather service SDK's sunrise/sunset bean (com.weathersdk).
package com.weathersdk.weather.domain.model.weather;

public class AstronomyBean {

    private String sunrise;
    private String sunset;

    public String getSunrise() { return sunrise; }
    public String getSunset() { return sunset; }
}
