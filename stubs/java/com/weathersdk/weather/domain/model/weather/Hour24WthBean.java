// Stand-in for the weather service SDK's hourly bean (com.weathersdk).
package com.weathersdk.weather.domain.model.weather;

public class Hour24WthBean {

    private int isTimeOut;
    private int code;
    private int hour;
    private int prec;
    private int temp;

    public int getIsTimeOut() { return isTimeOut; }
    public int getCode() { return code; }
    public int getHour() { return hour; }
    public int getPrec() { return prec; }
    public int getTemp() { return temp; }
}
