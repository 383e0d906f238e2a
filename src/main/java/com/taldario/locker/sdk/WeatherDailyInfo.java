/*
 * Public fields only, set and read elsewhere; each of the four VhInfo fields holds one detail
 * line.
 */
package com.taldario.locker.sdk;

/**
 * Content of the daily weather cards (today and tomorrow).
 */
class WeatherDailyInfo {
    public CharSequence weatherTitle;
    public long time;
    public DailyInfo dailyInfo;
    public TomorrowInfo tomorrowInfo;
    public VhInfo humidVhInfo;
    public VhInfo visibleVhInfo;
    public VhInfo windVhInfo;
    public VhInfo cityVhInfo;
}
