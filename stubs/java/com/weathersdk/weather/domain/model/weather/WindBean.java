// Stand-in for the weather service SDK's wind bean (com.weathersdk).
package com.weathersdk.weather.domain.model.weather;

public class WindBean {

    private double speed;
    private int direction;

    public double getSpeed() { return speed; }
    public int getDirection() { return direction; }
}
