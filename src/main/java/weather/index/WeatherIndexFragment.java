/*
 * Shows the weather page either for the current location or for one city. Built with no cityId, it
 * is the location page, which shows cached weather first and is refreshed from location lookups;
 * otherwise it is a city page with a back button. onViewCreated creates and attaches the presenter
 * and starts the first load, and pull-to-refresh, resume, the observer hub's position-success
 * command, location permission results and a tap on the address all fetch again. The presenter
 * answers through onWeatherLoaded, complete and showNetError, which fill the header and the hourly
 * and daily lists and clear the loading state.
 */
package weather.index;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment;
import app.weather.core.event.ObserverHub;
import weather.adapter.WeatherDayAdapter;
import weather.adapter.WeatherHourAdapter;
import app.weather.core.home.index.contract.WeatherView;
import app.weather.core.home.index.presenter.WeatherPresenterImpl;
import app.weather.core.location.callback.LocationCallback;
import app.weather.core.location.manager.LocationManager;
import app.weather.core.util.CacheStore;
import app.weather.core.util.Logger;

import com.fixture.tremble.detective.R;
import com.yiye.weather.WZApplication;
import com.yiye.weather.index.bean.WeatherIndexBean;
import com.yiye.weather.location.LocationInfo;
import com.yiye.weather.user.ui.AboutUsActivity;
import com.yiye.weather.view.widget.LinearLayoutManagerWithScrollTop;
import com.yiye.weather.view.widget.YYWeatherView;

import java.util.Observable;
import java.util.Observer;

public class WeatherIndexFragment extends BaseFragment<WeatherPresenterImpl> implements WeatherView, Observer {

    /**
     * The values go in the arguments Bundle so they are restored with the fragment. onCreate
     * copies them into the fields, and onWeatherLoaded reads cityId from the Bundle again.
     */
    public static WeatherIndexFragment newInstance(String cityId, String area) {
        WeatherIndexFragment fragment = new WeatherIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cityId", cityId);
        bundle.putString("area", area);
        fragment.setArguments(bundle);
        return fragment;
    }

    public YYWeatherView weatherView;

    public WeatherHourAdapter hourAdapter;
    public WeatherDayAdapter dayAdapter;
    public TextView addressView;
    public SwipeRefreshLayout swipeRefresh;
    public String lastLocation;
    public String longitude;
    public String latitude;
    public String area;
    public String cityId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index_home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is undone in onDestroy.
        ObserverHub.getInstance().addObserver(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cityId = bundle.getString("cityId");
            area = bundle.getString("area");
        }
    }

    @Override
    public void initViews() {
        findView(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AboutUsActivity.class));
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.app_style));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The presenter is created only in onViewCreated, so the null check covers a
                // refresh that comes before it exists.
                if (presenter != null) {
                    presenter.fetchWeather(latitude, longitude, cityId);
                }
            }
        });

        addressView = (TextView) findView(R.id.index_top_address);
        weatherView = (YYWeatherView) findView(R.id.index_weather_view);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the address looks up the location again. A non-null result replaces
                // cityId and area with the located city and loads that city's weather, after which
                // refresh and resume fetch by this cityId. A null result changes nothing.
                LocationManager.getInstance().requestLocation(new LocationCallback() {
                    @Override
                    public void onLocation(LocationInfo locationInfo) {
                        Logger.d("BaseFragment", "onSuccess-->");
                        if (locationInfo != null) {
                            Logger.d("BaseFragment", "onSuccess-->locationInfo:" + locationInfo.toString());
                            cityId = locationInfo.getCityCode();
                            area = locationInfo.getCity();
                            addressView.setText(area);
                            requestCityWeather();
                        }
                    }
                });
            }
        });
        ImageView backBtn = (ImageView) findView(R.id.index_back_btn);
        // Location page: it shows the last cached weather at once, puts an add icon before the
        // address and hides the back button.
        if (TextUtils.isEmpty(cityId)) {
            WeatherIndexBean bean = (WeatherIndexBean) CacheStore.getInstance(WZApplication.getInstance().getApplicationContext()).getObject("index_weather");
            if (bean != null) {
                weatherView.setWeatherInfo(bean.getTemperature(), bean.getWeather_text(), bean.getWind_direction(), bean.getWind_scale(), bean.getHumidity(), bean.getWeather_code());
            }
            Drawable select = getResources().getDrawable(R.drawable.ic_index_addplus);
            addressView.setCompoundDrawablesRelativeWithIntrinsicBounds(select,null, getResources().getDrawable(R.drawable.ic_top_address),null);
            backBtn.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            // City page: the address is centered horizontally and shows the area passed in, and
            // the back button returns to the previous screen.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) addressView.getLayoutParams();
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addressView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, getResources().getDrawable(R.drawable.ic_top_address),null);
            addressView.setText(area);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }

        RecyclerView hourRecycler = (RecyclerView) findView(R.id.weather_hour_recycler);
        hourRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Both adapters start empty; onWeatherLoaded fills them with setList.
        hourAdapter = new WeatherHourAdapter(null);
        hourRecycler.setAdapter(hourAdapter);

        RecyclerView dayRecycler = (RecyclerView) findView(R.id.weather_day_recycler);
        dayRecycler.setLayoutManager(new LinearLayoutManagerWithScrollTop(getContext(), LinearLayoutManager.VERTICAL, false));
        dayAdapter = new WeatherDayAdapter(null);
        dayRecycler.setAdapter(dayAdapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new WeatherPresenterImpl();
        // The view is attached before loadWeather, which calls the presenter right away.
        presenter.attachView(this);
        loadWeather();
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        // Clears any error view before fetching again.
        clearErrorView();
        if (presenter != null) {
            presenter.fetchWeather(latitude, longitude, cityId);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.fetchWeather(latitude, longitude, cityId);
        }
    }

    @Override
    public void onStartAnimation() {
        super.onStartAnimation();
        if (weatherView != null) {
            weatherView.startWeatherAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (weatherView != null) {
            weatherView.stopWeatherAnimation();
        }
    }

    @Override
    public void complete() {
        hideLoading();
        hideErrorView();
        if (swipeRefresh != null) {
            // View.post runs setRefreshing(false) on the UI thread queue, whatever thread complete
            // is called on.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            });
        }
    }

    /**
     * The cache check reads the cityId argument, not the field, so a location page whose address
     * tap has set cityId still writes its results to the cache.
     */
    @Override
    public void onWeatherLoaded(WeatherIndexBean weatherIndexBean) {
        // Stored under "index_weather", the key initViews reads when cityId is empty. Only the
        // location page (created with no cityId) overwrites it.
        if (TextUtils.isEmpty(getArguments().getString("cityId")))
            CacheStore.getInstance(WZApplication.getInstance().getApplicationContext()).putObject("index_weather", weatherIndexBean);
        weatherView.setWeatherInfo(weatherIndexBean.getTemperature(), weatherIndexBean.getWeather_text(), weatherIndexBean.getWind_direction(), weatherIndexBean.getWind_scale(), weatherIndexBean.getHumidity(), weatherIndexBean.getWeather_code());
        // A null list leaves the previous list on screen, and for the daily list its title keeps
        // its current visibility.
        if (weatherIndexBean.getHourly() != null) {
            hourAdapter.setList(weatherIndexBean.getHourly());
        }
        if (weatherIndexBean.getDaily() != null) {
            findView(R.id.daily_title).setVisibility(View.VISIBLE);
            dayAdapter.setList(weatherIndexBean.getDaily());
        }
        // The header falls back to the location name from the response only when nothing else has
        // named the place, which is a location page with no area yet.
        if (TextUtils.isEmpty(lastLocation) && TextUtils.isEmpty(cityId) && TextUtils.isEmpty(area))
            addressView.setText(weatherIndexBean.getLocation());
    }

    @Override
    public void showNetError(int code, String message) {
        showError(message);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only the string command cmd_position_success triggers a reload; any other argument is
        // ignored.
        if (arg instanceof String) {
            String cmd = (String) arg;
            if ("cmd_position_success".equals(cmd)) {
                requestLocationWeather();
            }
        }
    }

    public final void loadWeather() {
        // An empty cityId means location weather; otherwise the city's weather is requested.
        if (TextUtils.isEmpty(cityId)) {
            requestLocationWeather();
        } else {
            requestCityWeather();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions != null && permissions.length > 0) {
            // loadWeather runs once for each location permission in the result, whatever
            // grantResults holds, so a request for both coarse and fine loads twice.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i]) || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                    Logger.d("BaseFragment", "已完成位置权限申请,开始获取位置信息");
                    // 位置权限申请结束后重新获取位置
                    loadWeather();
                }
            }
        }
    }

    public final void requestLocationWeather() {
        // Passing null for latitude, longitude and cityId is the location request, unlike
        // requestCityWeather's empty coordinates with a cityId.
        presenter.fetchWeather(null, null, null);
    }

    public final void requestCityWeather() {
        // Only city requests show the loading overlay, which complete hides.
        showLoading("天气获取中…");
        presenter.fetchWeather("", "", cityId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weatherView != null) {
            weatherView.release();
        }
        // With the observer removed, the hub no longer calls update on this destroyed fragment.
        ObserverHub.getInstance().removeObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
