/*
 * Exercises IndexCityFragment inside MainActivity and CityManagerActivity under Robolectric. Each
 * test reaches the fragment, drives its views and waits on its presenter's loading and searching
 * flags. Helpers set the located city in CacheStore, refresh, add a city through the search panel,
 * and read card names, search results and the progress dialog's message. setUp agrees to privacy
 * beforehand, so MainActivity opens without the dialog.
 */
package com.yiye.weather;

import static com.yiye.weather.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.city.index.IndexCityFragment;
import app.weather.core.util.CacheStore;

import com.fixture.tremble.detective.R;
import com.yiye.weather.city.ui.activity.CityManagerActivity;
import com.yiye.weather.index.ui.activity.TodayWeatherActivity;
import com.yiye.weather.location.LocationInfo;
import com.yiye.weather.main.MainActivity;

import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The city page: cards, edit mode, search and adding, status views and selection mode. */
@RunWith(RobolectricTestRunner.class)
public class CityPageTest {
    /**
     * Robolectric's application, used by the helpers for preferences, CacheStore and the shadows.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The fragment under test; start, pick and the last selection test each replace it.
     */
    IndexCityFragment f;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app.getSharedPreferences("app", 0).edit().putBoolean("privacy_agreed", true).commit();
    }

    /**
     * Opens the city tab of a fresh MainActivity, then waits until the fragment reports shown and
     * its presenter is idle, so the card data has arrived.
     */
    void start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tab_city).performClick();
        f = (IndexCityFragment) a.pages[1];
        waitFor(() -> f.shown && !f.presenter.isLoading());
    }

    /**
     * Stores a located city under user_location. The fragment sees it at its next load, so the
     * tests follow it with refresh or start.
     */
    void locate(String id, String city) {
        LocationInfo l = new LocationInfo();
        l.setCityCode(id);
        l.setCity(city);
        CacheStore.getInstance(app).putObject("user_location", l);
    }

    /**
     * Reloads the cards and returns only once the presenter is idle.
     */
    void refresh() throws Exception {
        f.refreshData();
        waitFor(() -> !f.presenter.isLoading());
    }

    View v(int id) {
        return f.findView(id);
    }

    /**
     * Returns the laid-out row at position i, or null if the layout manager has not laid out that
     * position.
     */
    View row(int list, int i) {
        return ((RecyclerView) v(list)).getLayoutManager().findViewByPosition(i);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Setting the text starts a search as the user types, and waiting on isSearching lets the
     * results settle.
     */
    void type(String key) throws Exception {
        ((EditText) v(R.id.city_search_key)).setText(key);
        waitFor(() -> !f.presenter.isSearching());
    }

    /**
     * Opens the search panel, searches for key and taps the first result row, then waits for the
     * success toast. A row tap adds even without a login.
     */
    void add(String key) throws Exception {
        v(R.id.search_btn_bar).performClick();
        type(key);
        row(R.id.city_search_result, 0).performClick();
        waitFor(() -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void storedCardsLoadAndLocatedCardComesFirst() throws Exception {
        start();
        // Adding and then starting a new activity shows that the card was stored, not only kept in
        // memory.
        add("广州");
        start();
        View card = row(R.id.recycler_view, 0);
        assertEquals("广州", text(card, R.id.card_location));
        assertEquals("广东", text(card, R.id.card_area));
        // With a single card the footer is present, and tapping it opens the search panel.
        f.cardAdapter.getFooterLayout().getChildAt(0).performClick();
        assertTrue(v(R.id.city_search).isShown());
        v(R.id.city_search_cancel).performClick();
        // Once a located city is set, it becomes the first card with is_position "1", and with two
        // cards the footer is removed.
        locate("101020100", "上海");
        refresh();
        assertEquals("上海", text(row(R.id.recycler_view, 0), R.id.card_location));
        assertEquals("1", f.cardAdapter.getItem(0).getIs_position());
        assertEquals(2, f.cardAdapter.getData().size());
        assertEquals(0, f.cardAdapter.getFooterLayoutCount());
    }

    @Test
    public void deviceLocatedByTheWeatherPageHeadsEveryCardAnswer() throws Exception {
        // Permission and a position are set before MainActivity starts, so its weather page stores
        // user_location without locate.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location p = new Location(LocationManager.GPS_PROVIDER);
        p.setLatitude(31.3);
        p.setLongitude(121.4);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(p);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> CacheStore.getInstance(app).getObject("user_location") != null);
        start();
        // The located city heads the cards, and a later addition goes after it.
        assertEquals("[上海]", cards());
        add("成都");
        assertEquals("[上海, 成都]", cards());
        assertEquals("1", f.cardAdapter.getItem(0).getIs_position());
    }

    @Test
    public void cardTapOpensWeatherOfThatCity() throws Exception {
        // The located city's card is the only card here, at position 0.
        locate("101280101", "广州");
        start();
        refresh();
        row(R.id.recycler_view, 0).performClick();
        // The started intent carries the card's city id and name, the extras TodayWeatherActivity
        // reads.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(TodayWeatherActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("101280101", i.getStringExtra("cityId"));
        assertEquals("广州", i.getStringExtra("location"));
    }

    @Test
    public void editModeRemovesCardsButNotTheLocatedOne() throws Exception {
        locate("101020100", "上海");
        start();
        add("北京");
        refresh();
        // A long press on the located card returns false and leaves edit mode off, because that
        // card cannot be removed.
        assertFalse(row(R.id.recycler_view, 0).performLongClick());
        assertFalse(f.editing);
        // A long press on another card enters edit mode and changes the manage label to 完成.
        assertTrue(row(R.id.recycler_view, 1).performLongClick());
        TextView manage = (TextView) v(R.id.city_title_manage);
        assertEquals("完成", manage.getText().toString());
        // Only the removable card shows its remove control.
        waitFor(() -> row(R.id.recycler_view, 1).findViewById(R.id.card_remove).isShown());
        assertFalse(row(R.id.recycler_view, 0).findViewById(R.id.card_remove).isShown());
        // In edit mode a card tap starts no activity.
        row(R.id.recycler_view, 1).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Removing shows a progress dialog, then a toast, and leaves one card.
        row(R.id.recycler_view, 1).findViewById(R.id.card_remove).performClick();
        assertEquals("移除中,请稍后...", dialog());
        waitFor(() -> "移除成功!".equals(ShadowToast.getTextOfLatestToast()) && !f.presenter.isLoading());
        assertEquals(1, f.cardAdapter.getData().size());
        // The manage label toggles edit mode off and on.
        manage.performClick();
        assertEquals("编辑", manage.getText().toString());
        assertFalse(f.editing);
        manage.performClick();
        assertTrue(f.editing);
    }

    @Test
    public void searchPanelHotCitiesMatchingAndSearch() throws Exception {
        locate("101020100", "上海");
        start();
        v(R.id.search_btn_bar).performClick();
        assertTrue(v(R.id.city_search).isShown());
        GridView g = (GridView) v(R.id.city_search_hot);
        // With a located city the hot grid has six cells, and the first is labelled 定位.
        waitFor(() -> g.getChildCount() == 6);
        assertEquals("定位", ((TextView) g.getChildAt(0)).getText().toString());
        // Tapping a hot city fills the key and searches for it. Results show the name and area,
        // and the hot section is hidden.
        g.performItemClick(g.getChildAt(3), 3, 3);
        assertEquals("广州", key());
        waitFor(() -> !f.presenter.isSearching());
        assertEquals("广州  广东", text(row(R.id.city_search_result, 0), R.id.search_result_name));
        assertFalse(v(R.id.search_hot).isShown());
        // The 定位 cell searches for the located city.
        g.performItemClick(g.getChildAt(0), 0, 0);
        waitFor(() -> !f.presenter.isSearching());
        assertEquals("[上海]", found());
        // Matching covers the area as well as the name: 广东 finds 广州 and 深圳, and 北 finds 北京 and 武汉.
        type("广东");
        assertEquals("[广州, 深圳]", found());
        type("北");
        assertEquals("[北京, 武汉]", found());
        type("zzz");
        assertEquals("[]", found());
        // A blank key does not start a search from the search button.
        type("  ");
        v(R.id.city_search_search).performClick();
        assertFalse(f.presenter.isSearching());
        type("深");
        // The search button shows a progress dialog until the search ends.
        v(R.id.city_search_search).performClick();
        assertEquals("搜索中,请稍后...", dialog());
        waitFor(() -> !f.presenter.isSearching());
        assertNull(dialog());
        assertEquals("[深圳]", found());
        // Cancel returns to the card list and clears the results.
        v(R.id.city_search_cancel).performClick();
        assertTrue(v(R.id.city_main).isShown());
        assertFalse(v(R.id.city_search).isShown());
        assertEquals("[]", found());
    }

    @Test
    public void addingNeedsLoginOnTheControlButNotOnTheRow() throws Exception {
        start();
        v(R.id.search_btn_bar).performClick();
        type("北京");
        // The add control needs a login: it shows 请先登录 and opens no dialog.
        row(R.id.city_search_result, 0).findViewById(R.id.search_result_add).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        // Tapping the row adds even without a login, and the panel then closes back to the cards.
        row(R.id.city_search_result, 0).performClick();
        assertEquals("添加中,请稍后...", dialog());
        waitFor(() -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(v(R.id.city_main).isShown());
        // A single card still shows the footer.
        assertEquals(1, f.cardAdapter.getFooterLayoutCount());
        // After a login the add control works, appending a second card and removing the footer.
        TestSupport.login();
        v(R.id.search_btn_bar).performClick();
        type("上海");
        row(R.id.city_search_result, 0).findViewById(R.id.search_result_add).performClick();
        waitFor(() -> f.cardAdapter.getData().size() == 2);
        assertEquals("上海", text(row(R.id.recycler_view, 1), R.id.card_location));
        assertEquals(0, f.cardAdapter.getFooterLayoutCount());
    }

    @Test
    public void loadingAndErrorViews() throws Exception {
        start();
        // The code 1 with 无 stands for a city the load cannot answer, so the first load shows
        // loading and then the error view.
        locate("1", "无");
        f.refreshData();
        assertTrue(f.loadingView.isShown());
        waitFor(() -> !f.presenter.isLoading());
        assertFalse(f.loadingView.isShown());
        assertTrue(f.errorView.isShown());
        // Tapping the error view retries with a valid city, showing loading in place of the error.
        locate("101020100", "上海");
        f.errorView.performClick();
        assertTrue(f.loadingView.isShown());
        assertFalse(f.errorView.isShown());
        waitFor(() -> !f.presenter.isLoading());
        assertFalse(f.errorView.isShown());
        // Once cards are shown, a failing refresh keeps them and shows neither loading nor error.
        locate("1", "无");
        f.refreshData();
        assertFalse(f.loadingView.isShown());
        waitFor(() -> !f.presenter.isLoading());
        assertFalse(f.errorView.isShown());
        assertEquals(1, f.cardAdapter.getData().size());
    }

    @Test
    public void selectionModeReturnsTheChosenCity() throws Exception {
        Activity m = pick();
        // In selection mode the manage button opens search. Without a located city the hot grid
        // has five cells, and the first, 北京, is returned.
        v(R.id.city_title_manage).performClick();
        GridView g = (GridView) v(R.id.city_search_hot);
        waitFor(() -> g.getChildCount() == 5);
        g.performItemClick(g.getChildAt(0), 0, 0);
        assertPicked(m, "101010100", "北京");
        m = pick();
        // The title's cancel finishes with RESULT_CANCELED and no result intent check.
        v(R.id.city_title_cancel).performClick();
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(m).getResultCode());
        m = pick();
        v(R.id.city_title_manage).performClick();
        // A tapped search result is returned rather than added.
        type("深圳");
        row(R.id.city_search_result, 0).performClick();
        assertPicked(m, "101280601", "深圳");
        // The located city's card is returned on a tap, and its 定位 hot cell, now first of six,
        // returns it too.
        locate("101280101", "广州");
        m = pick();
        refresh();
        row(R.id.recycler_view, 0).performClick();
        assertPicked(m, "101280101", "广州");
        m = pick();
        v(R.id.city_title_manage).performClick();
        GridView h = (GridView) v(R.id.city_search_hot);
        waitFor(() -> h.getChildCount() == 6);
        h.performItemClick(h.getChildAt(0), 0, 0);
        assertPicked(m, "101280101", "广州");
        // Hosted by a plain FragmentActivity, the fragment built with the same arguments adds a
        // tapped result as usual, shown by the success toast.
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        other.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f = new IndexCityFragment(0, "1")).commitNow();
        v(R.id.city_title_manage).performClick();
        type("深圳");
        row(R.id.city_search_result, 0).performClick();
        waitFor(() -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens CityManagerActivity, takes the fragment it added, and waits for its first load.
     */
    Activity pick() throws Exception {
        CityManagerActivity m = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        f = (IndexCityFragment) m.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> !f.presenter.isLoading());
        return m;
    }

    /**
     * Checks that the activity finished with RESULT_OK and a LocationInfo holding the expected
     * code and name.
     */
    void assertPicked(Activity m, String id, String city) {
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        LocationInfo l = (LocationInfo) shadowOf(m).getResultIntent().getSerializableExtra("location");
        assertEquals(id, l.getCityCode());
        assertEquals(city, l.getCity());
    }

    String key() {
        return ((EditText) v(R.id.city_search_key)).getText().toString();
    }

    /**
     * Returns the card names in order as a list string, for example [上海, 成都].
     */
    String cards() {
        return f.cardAdapter.getData().stream().map(c -> c.getLocation()).collect(Collectors.toList()).toString();
    }

    /**
     * Returns the search result names in the same list-string form, [] when there are none.
     */
    String found() {
        return f.searchResultAdapter.getData().stream().map(c -> c.getLocation()).collect(Collectors.toList()).toString();
    }

    /**
     * Returns the progress dialog's message while it is showing, or null otherwise.
     */
    String dialog() {
        ProgressDialog d = f.progressDialog;
        return d != null && d.isShowing() ? shadowOf(d).getMessage().toString() : null;
    }
}
