/*
 * Holds one city's weather answer: the current conditions as strings, plus lists of hourly and
 * daily entries, each in its own nested bean. All three classes implement Serializable, because
 * Java serialization fails on any object it reaches that is not serializable, including the list
 * elements.
 */
package com.yiye.weather.index.bean;

import java.io.Serializable;
import java.util.List;

public class WeatherIndexBean implements Serializable {

    public String location;
    public String temperature;
    public String weather_text;
    public String weather_code;
    public String wind_direction;
    public String wind_scale;
    public String humidity;
    /**
     * Each element holds a time, a temperature and a weather code; this class imposes no order or
     * length on the list.
     */
    public List<HourlyBean> hourly;
    /**
     * Daily entries, each with its own week, date, low, high and tag, so one list can also cover
     * the day before today.
     */
    public List<DailyBean> daily;

    public String getLocation() {
        return location;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather_text() {
        return weather_text;
    }

    public String getWeather_code() {
        return weather_code;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public String getWind_scale() {
        return wind_scale;
    }

    public String getHumidity() {
        return humidity;
    }

    public List<HourlyBean> getHourly() {
        return hourly;
    }

    public List<DailyBean> getDaily() {
        return daily;
    }

    /**
     * Static, so an entry holds no reference to an outer WeatherIndexBean and serializes on its
     * own.
     */
    public static class HourlyBean implements Serializable {
        public String time;
        public String temperature;
        public String weather_code;

        public String getTime() {
            return time;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWeather_code() {
            return weather_code;
        }
    }

    /**
     * One day's forecast: the low and high are separate strings, next to the weather text and code
     * for that day.
     */
    public static class DailyBean implements Serializable {
        public String week;
        public String date;
        public String weather_text;
        public String low;
        public String high;
        public String weather_code;
        /**
         * "yesterday", "today" or empty.
         */
        public String tag;

        public String getWeek() {
            return week;
        }

        public String getDate() {
            return date;
        }

        public String getWeather_text() {
            return weather_text;
        }

        public String getLow() {
            return low;
        }

        public String getHigh() {
            return high;
        }

        public String getWeather_code() {
            return weather_code;
        }

        public String getTag() {
            return tag;
        }
    }
}
