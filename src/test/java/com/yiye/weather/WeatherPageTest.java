/*
 * Tests the weather index fragment both as MainActivity's located page and inside
 * TodayWeatherActivity for a chosen city, using the data server. The location used is the
 * LocationInfo stored in CacheStore under "user_location", which locate() writes. "index_weather"
 * holds the located page's last WeatherIndexBean; the page shows it at once and overwrites it
 * after a load. Tests drive the fragment through clicks, the refresh listener, permission results
 * or direct onWeatherLoaded calls, then wait for the views to settle.
 */
package com.yiye.weather;

import static com.yiye.weather.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.weather.core.util.CacheStore;
import com.fixture.tremble.detective.R;
import com.yiye.weather.index.bean.WeatherIndexBean;
import com.yiye.weather.index.ui.activity.TodayWeatherActivity;
import com.yiye.weather.location.LocationInfo;
import com.yiye.weather.main.MainActivity;
import com.yiye.weather.user.ui.AboutUsActivity;
import java.lang.reflect.Field;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import weather.index.WeatherIndexFragment;

/** The weather page: located and chosen cities, lists, refresh, locating and its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherPageTest {
    Application app = RuntimeEnvironment.getApplication();
    CacheStore store;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        store = CacheStore.getInstance(app);
        app.getSharedPreferences("app", 0).edit().putBoolean("privacy_agreed", true).commit();
    }

    WeatherIndexFragment main() {
        // setup() runs the whole lifecycle up to resumed, so the page starts loading straight
        // away.
        return Robolectric.buildActivity(MainActivity.class).setup().get().weatherFragment;
    }

    WeatherIndexFragment city(String id, String area) {
        // startWeatherActivity only records an intent; that intent is built into a real activity,
        // and the fragment is read from fragment_container.
        TodayWeatherActivity.startWeatherActivity(id, area);
        return (WeatherIndexFragment) Robolectric.buildActivity(TodayWeatherActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void locate(String lat, String lon) {
        LocationInfo l = new LocationInfo();
        l.latitude = lat;
        l.longitude = lon;
        // Only latitude and longitude are set; the city stays unset until a load fills it.
        store.putObject("user_location", l);
    }

    static String temp(WeatherIndexFragment f) {
        return f.weatherView.temperatureView.getText().toString();
    }

    static String addr(WeatherIndexFragment f) {
        return f.addressView.getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void locatedPageShowsCacheErrsWithoutLocationAndRetriesWithIt() throws Exception {
        // A cached bean with only a temperature is shown as "1°" before any network answer.
        WeatherIndexBean b = new WeatherIndexBean();
        b.temperature = "1";
        store.putObject("index_weather", b);
        WeatherIndexFragment f = main();
        assertEquals("1°", temp(f));
        assertFalse(f.findView(R.id.index_back_btn).isShown());
        Drawable[] d = f.addressView.getCompoundDrawablesRelative();
        // The located page's address has both a start and an end compound drawable.
        assertTrue(d[0] != null && d[2] != null);
        // With no stored location the load ends in the 定位失败 error view. After a location is
        // stored, clicking the error view retries, the page fills with 北京 and 6°, and the cached
        // bean is rewritten with that location.
        waitFor(() -> f.errorView.isShown());
        assertEquals("定位失败", f.errorView.getText().toString());
        locate("39.9", "116.4");
        f.errorView.performClick();
        waitFor(() -> "北京".equals(addr(f)) && "6°".equals(temp(f)) && !f.errorView.isShown());
        assertEquals("北京", ((WeatherIndexBean) store.getObject("index_weather")).location);
        f.findView(R.id.btn_more).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenCityShowsItsAreaAndWeatherWithLoadingAndBack() throws Exception {
        // Two city pages are open together, and each shows its own area and weather. A main page
        // built after them still has an empty temperature, so city loads are not shown there.
        WeatherIndexFragment g = city("101280101", "广东"), f = city("101010100", "北京");
        waitFor(() -> "22°".equals(temp(g)) && "6°".equals(temp(f)) && !f.loadingView.isShown());
        assertEquals("广东", addr(g));
        // The detail line is condition, wind and humidity, joined by two spaces each.
        assertEquals("阴  南风2级  湿度80%", g.weatherView.detailView.getText().toString());
        assertEquals("晴  北风3级  湿度30%", f.weatherView.detailView.getText().toString());
        assertEquals("", temp(main()));
        // A granted fine-location result (grant code 0) on a city page reloads it: the loading
        // view with 天气获取中… shows at once and hides when the load ends.
        f.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertTrue(f.loadingView.isShown() && "天气获取中…".contentEquals(f.loadingText.getText()));
        waitFor(() -> !f.loadingView.isShown());
        View back = f.findView(R.id.index_back_btn);
        assertTrue(back.isShown());
        // City pages show a back button that finishes their host activity, while the located page
        // hides it.
        back.performClick();
        assertTrue(f.getActivity().isFinishing());
    }

    @Test
    public void loadedWeatherFillsListsAndStylesDaysByTag() throws Exception {
        locate("39.9", "116.4");
        WeatherIndexFragment f = main();
        RecyclerView h = (RecyclerView) f.findView(R.id.weather_hour_recycler), d = (RecyclerView) f.findView(R.id.weather_day_recycler);
        // The server data fills three hourly rows and four daily rows.
        waitFor(() -> h.getChildCount() == 3 && d.getChildCount() == 4);
        assertTrue(f.findView(R.id.daily_title).isShown());
        assertEquals("15:00", text(h.getChildAt(2), R.id.weather_hour_time));
        assertEquals("7°", text(h.getChildAt(2), R.id.weather_hour_degree));
        assertEquals("-2°/8°", text(d.getChildAt(0), R.id.weather_day_degree));
        // Day 0 is grey and day 1 is bold at first; after the days are reversed, grey moves to row
        // 3 and bold to row 2, so the style follows each day's data rather than its position.
        styles(d, 0, 1);
        f.presenter.pause();
        WeatherIndexBean b = (WeatherIndexBean) store.getObject("index_weather");
        Collections.reverse(b.daily);
        f.onWeatherLoaded(b);
        waitFor(() -> "-4°/1°".equals(text(d.getChildAt(0), R.id.weather_day_degree)));
        styles(d, 3, 2);
        // A bean without hourly and daily lists still updates the temperature, but both adapters
        // keep their previous 3 and 4 rows.
        b.hourly = null;
        b.daily = null;
        b.temperature = "9";
        f.onWeatherLoaded(b);
        assertEquals("9°", temp(f));
        assertEquals(3, f.hourAdapter.getItemCount());
        assertEquals(4, f.dayAdapter.getItemCount());
    }

    /**
     * On every one of the four rows, both the time and the degree views are checked: the grey row
     * uses 0xFF999999 and the others 0xFF333333, and only the bold row uses fake bold.
     */
    static void styles(RecyclerView d, int grey, int bold) {
        for (int i = 0; i < 4; i++) {
            for (int id : new int[]{R.id.weather_day_time, R.id.weather_day_degree}) {
                TextView v = d.getChildAt(i).findViewById(id);
                assertEquals(i == grey ? 0xFF999999 : 0xFF333333, v.getCurrentTextColor());
                assertEquals(i == bold, v.getPaint().isFakeBoldText());
            }
        }
    }

    @Test
    public void pullToRefreshReloadsAndEndsIndicator() throws Exception {
        locate("39.9", "116.4");
        WeatherIndexFragment f = main();
        SwipeRefreshLayout s = f.swipeRefresh;
        waitFor(() -> "北京".equals(addr(f)));
        // The location changes before the refresh, so reaching 广州 shows the refresh read the
        // stored location again.
        locate("23.1", "113.3");
        s.setRefreshing(true);
        // The listener is called directly through its private field, so the spinner is turned on
        // by hand first; the wait requires the page to turn it off.
        Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
        l.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) l.get(s)).onRefresh();
        waitFor(() -> "广州".equals(addr(f)) && !s.isRefreshing());
    }

    @Test
    public void tappingAddressLocatesWhenPossibleElseKeepsCity() throws Exception {
        locate("39.9", "116.4");
        // Two main pages share the same stored location, and both first show 北京.
        WeatherIndexFragment f = main(), other = main();
        waitFor(() -> "北京".equals(addr(f)) && "北京".equals(addr(other)));
        // Without location permission, tapping leaves both the city and the stored location
        // unchanged.
        f.addressView.performClick();
        assertEquals("北京", addr(f));
        assertEquals("39.9", ((LocationInfo) store.getObject("user_location")).latitude);
        // With permission granted and a GPS fix simulated, tapping locates again: the page gets
        // city id 101280101, the stored location's city becomes 广州, and the other page, never
        // tapped, switches to 广州 as well.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location p = new Location(LocationManager.GPS_PROVIDER);
        p.setLatitude(23.1);
        p.setLongitude(113.3);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(p);
        f.addressView.performClick();
        waitFor(() -> "广州".equals(addr(f)) && "广州".equals(addr(other)));
        assertEquals("101280101", f.cityId);
        assertEquals("广州", ((LocationInfo) store.getObject("user_location")).city);
    }
}
