// Stand-in for the weather service SDK's weather bean (com.weathersdk).
package com.weathersdk.weather.domain.model.weather;

import java.util.List;

public class WeatherBean {

    private List<ForecastBean> forecast;
    private AtmosphereBean atmosphere;
    private WindBean wind;
    private AstronomyBean astronomy;
    private List<Hour24WthBean> hour24_wth;
    private String dailyDesc;
    private String date;
    private int temp;
    private int code;
    private int convertCode = -1;

    public List<ForecastBean> getForecast() { return forecast; }
    public AtmosphereBean getAtmosphere() { return atmosphere; }
    public WindBean getWind() { return wind; }
    public AstronomyBean getAstronomy() { return astronomy; }
    public List<Hour24WthBean> getHour24_wth() { return hour24_wth; }
    public String getDailyDesc() { return dailyDesc; }
    public void setDailyDesc(String dailyDesc) { this.dailyDesc = dailyDesc; }
    public String getDate() { return date; }
    public int getTemp() { return temp; }
    public int getCode() { return code; }
    public int getConvertCode() { return convertCode; }
    public void setConvertCode(int convertCode) { this.convertCode = convertCode; }
}
