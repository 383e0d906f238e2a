// Stand-in for the weather service SDK's city bean (com.weathersdk).
package com.weathersdk.weather.domain.model.city;

public class CityInfo {

    private long cityId;
    private String name;
    private String country;
    private String code;
    private String state;
    private String town;
    private String placeType;
    private double lat;
    private double lon;
    private boolean autoLocation;

    public CityInfo() {
    }

    public CityInfo(long cityId, String name) {
        this.cityId = cityId;
        this.name = name;
    }

    public long getCityId() { return cityId; }
    public void setCityId(long cityId) { this.cityId = cityId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getTown() { return town; }
    public void setTown(String town) { this.town = town; }
    public String getPlaceType() { return placeType; }
    public void setPlaceType(String placeType) { this.placeType = placeType; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public boolean isAutoLocation() { return autoLocation; }
    public void setAutoLocation(boolean autoLocation) { this.autoLocation = autoLocation; }
}
