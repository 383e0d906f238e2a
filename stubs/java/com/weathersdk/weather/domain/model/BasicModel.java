// Stand-in for the weather service SDK's client model (com.weathersdk): the key sent with each request.
package com.weathersdk.weather.domain.model;

public class BasicModel {

    private final String key;

    public BasicModel(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
