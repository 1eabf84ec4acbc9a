/*
 * Holds one hot-city entry as strings: a city id, its display name, the is_mine marker and
 * user_city. Unlike CardCityInfo, every field has a setter, so an entry can be built or changed
 * field by field. Serializable lets it go into a Bundle.
 */
package com.yiye.weather.city.bean;

import java.io.Serializable;

public class HotCityInfo implements Serializable {

    public String city_id;
    public String city;
    /**
     * "1" for the entry of the located city, named by user_city.
     */
    public String is_mine;
    public String user_city;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIs_mine() {
        return is_mine;
    }

    public void setIs_mine(String is_mine) {
        this.is_mine = is_mine;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }
}
