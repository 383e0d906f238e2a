// Stand-in for the weather service SDK's answer bean (com.weathersdk), filled from the server's JSON.
package com.weathersdk.weather.domain.model.weather;

public class WeatherResultBean {

    private WeatherBean weather;
    private String city;
    private long cityId;
    private String state;
    private String country;
    private String cncode;
    private int showSource;
    private String nextTime;

    public WeatherBean getWeather() { return weather; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public long getCityId() { return cityId; }
    public void setCityId(long cityId) { this.cityId = cityId; }
    public String getState() { return state; }
    public String getCountry() { return country; }
    public String getCncode() { return cncode; }
    public int getShowSource() { return showSource; }
    public String getNextTime() { return nextTime; }
}
