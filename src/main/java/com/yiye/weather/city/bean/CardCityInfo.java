/*
 * Holds one card of the city page as plain strings: the card and city ids, the city's name, its
 * area and the located-city marker. The tests read location, area and is_position from these
 * cards. Serializable lets a card be put in a Bundle or Intent.
 */
package com.yiye.weather.city.bean;

import java.io.Serializable;

public class CardCityInfo implements Serializable {

    public String card_id;
    public String city_id;
    /**
     * The city's name.
     */
    public String location;
    public String area;
    /**
     * "1" for the located city, which cannot be removed.
     */
    public String is_position;

    public String getCard_id() {
        return card_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getLocation() {
        return location;
    }

    public String getArea() {
        return area;
    }

    public String getIs_position() {
        return is_position;
    }
}
