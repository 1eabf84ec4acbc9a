package app.weather.core.res.icon;

import com.fixture.tremble.detective.R;

/**
 * The icon of each weather code the data server sends: 0 晴, 1 多云, 2 阴, 3 雨, 4 雪.
 */
public class WeatherIconMapper {

    public static int getIconRes(String code) {
        if (code == null) {
            return R.drawable.ic_weather_unknown;
        }
        switch (code) {
            case "0":
                return R.drawable.ic_weather_sunny;
            case "1":
                return R.drawable.ic_weather_cloudy;
            case "2":
                return R.drawable.ic_weather_overcast;
            case "3":
                return R.drawable.ic_weather_rain;
            case "4":
                return R.drawable.ic_weather_snow;
            default:
                return R.drawable.ic_weather_unknown;
        }
    }
}
