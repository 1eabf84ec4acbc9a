package app.weather.core.location.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import app.base.BasePresenter;
import app.weather.core.city.presenter.CityPresenter;
import app.weather.core.event.ObserverHub;
import app.weather.core.location.callback.LocationCallback;
import app.weather.core.util.CacheStore;

import com.yiye.weather.WZApplication;
import com.yiye.weather.location.LocationInfo;

/**
 * Finds the device's position through Android's location service and asks the data server for its
 * city. The city is kept as "user_location", handed to the callback and announced as
 * "cmd_position_success"; without a position the callback gets null.
 */
public class LocationManager {

    public static final LocationManager instance = new LocationManager();

    public static LocationManager getInstance() {
        return instance;
    }

    public void requestLocation(final LocationCallback callback) {
        final Context context = WZApplication.getInstance();
        Location position = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            android.location.LocationManager service = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : service.getProviders(true)) {
                if (position == null) {
                    position = service.getLastKnownLocation(provider);
                }
            }
        }
        if (position == null) {
            callback.onLocation(null);
            return;
        }
        // The device id lets the data server head the device's city cards with the located city.
        String query = "lat=" + position.getLatitude() + "&lon=" + position.getLongitude() + "&" + CityPresenter.device();
        BasePresenter.request("locate?" + query, LocationInfo.class, new BasePresenter.Answer<LocationInfo>() {
            @Override
            public void onAnswer(LocationInfo data) {
                CacheStore.getInstance(context).putObject("user_location", data);
                callback.onLocation(data);
                ObserverHub.getInstance().post("cmd_position_success");
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onLocation(null);
            }
        });
    }
}
