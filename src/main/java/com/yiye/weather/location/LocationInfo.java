/*
 * Carries a located or picked city: its code and name, plus latitude and longitude as strings. The
 * coordinates have no setters and are set through the public fields. Serializable lets
 * CityManagerActivity return it as an intent extra.
 */
package com.yiye.weather.location;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    public String cityCode;
    public String city;
    public String latitude;
    public String longitude;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // Prints all four fields for logging; a null field appears as null.
        return "LocationInfo{cityCode='" + cityCode + "', city='" + city + "', latitude='" + latitude + "', longitude='" + longitude + "'}";
    }
}
