package app.weather.core.location.callback;

import com.yiye.weather.location.LocationInfo;

public interface LocationCallback {

    /**
     * The located city, or null when there is no location.
     */
    void onLocation(LocationInfo locationInfo);
}
