// Stand-in for the weather service SDK's daily forecast bean (com.weathersdk).
package com.weathersdk.weather.domain.model.weather;

public class ForecastBean {

    private String date;
    private int code;
    private int max;
    private int min;

    public String getDate() { return date; }
    public int getCode() { return code; }
    public int getMax() { return max; }
    public int getMin() { return min; }
}
