package app.weather.core.home.index.presenter;

import android.text.TextUtils;

import app.base.BasePresenter;
import app.weather.core.home.index.contract.WeatherView;
import app.weather.core.util.CacheStore;

import com.yiye.weather.WZApplication;
import com.yiye.weather.index.bean.WeatherIndexBean;
import com.yiye.weather.location.LocationInfo;

public class WeatherPresenterImpl extends BasePresenter<WeatherView> {

    /**
     * Asks the weather of cityId, else of latitude and longitude, else of the located city kept
     * as "user_location". With none of them the server's error reaches showNetError.
     */
    public void fetchWeather(String latitude, String longitude, String cityId) {
        String query;
        if (!TextUtils.isEmpty(cityId)) {
            query = "city_id=" + enc(cityId);
        } else if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            query = "lat=" + enc(latitude) + "&lon=" + enc(longitude);
        } else {
            LocationInfo location = (LocationInfo) CacheStore.getInstance(WZApplication.getInstance()).getObject("user_location");
            query = location == null ? "" : "lat=" + enc(location.getLatitude()) + "&lon=" + enc(location.getLongitude());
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
