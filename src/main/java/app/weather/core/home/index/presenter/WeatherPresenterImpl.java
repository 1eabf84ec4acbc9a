package app.weather.core.home.index.presenter;

import android.text.TextUtils;

import app.base.BasePresenter;
import app.weather.core.home.index.contract.WeatherView;
import app.weather.core.location.callback.LocationCallback;
import app.weather.core.location.manager.LocationManager;
import app.weather.core.util.CacheStore;

import com.yiye.weather.WZApplication;
import com.yiye.weather.index.bean.WeatherIndexBean;
import com.yiye.weather.location.LocationInfo;

public class WeatherPresenterImpl extends BasePresenter<WeatherView> {

    /**
     * Asks the weather of cityId, else of latitude and longitude, else of the located city kept
     * as "user_location". With none of them it locates: a found city is kept and announced as
     * "cmd_position_success", on which the page asks again; none reaches showNetError.
     */
    public void fetchWeather(String latitude, String longitude, String cityId) {
        String query;
        if (!TextUtils.isEmpty(cityId)) {
            query = "city_id=" + enc(cityId);
        } else if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            query = "lat=" + enc(latitude) + "&lon=" + enc(longitude);
        } else {
            LocationInfo location = (LocationInfo) CacheStore.getInstance(WZApplication.getInstance()).getObject("user_location");
            if (location == null) {
                LocationManager.getInstance().requestLocation(new LocationCallback() {
                    @Override
                    public void onLocation(LocationInfo locationInfo) {
                        if (locationInfo == null && view != null) {
                            view.complete();
                            view.showNetError(-1, "定位失败");
                        }
                    }
                });
                return;
            }
            query = "lat=" + enc(location.getLatitude()) + "&lon=" + enc(location.getLongitude());
        }
        request("weather?" + query, WeatherIndexBean.class, new Answer<WeatherIndexBean>() {
            @Override
            public void onAnswer(WeatherIndexBean data) {
                if (view != null) {
                    view.complete();
                    view.onWeatherLoaded(data);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (view != null) {
                    view.complete();
                    view.showNetError(code, msg);
                }
            }
        });
    }

    /**
     * Results that arrive after this no longer reach the page.
     */
    public void pause() {
        view = null;
    }
}
