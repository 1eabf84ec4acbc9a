/*
 * Callbacks through which the weather presenter reports a loaded forecast or a failure with its
 * code.
 */
package app.weather.core.home.index.contract;

import com.yiye.weather.index.bean.WeatherIndexBean;

public interface WeatherView {

    void complete();

    void onWeatherLoaded(WeatherIndexBean weatherIndexBean);

    void showNetError(int code, String message);
}
