// Stand-in for the weather service SDK's atmosphere bean (com.weathersdk).
package com.weathersdk.weather.domain.model.weather;

public class AtmosphereBean {

    private float humidity;
    private double visibility;

    public float getHumidity() { return humidity; }
    public double getVisibility() { return visibility; }
}
