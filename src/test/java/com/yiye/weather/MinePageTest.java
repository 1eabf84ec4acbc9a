/*
 * Drives the main activity's third page with Robolectric against the data server, checking
 * template groups and where their cells lead, the swipe-refresh spinner and the user header.
 * open() builds and starts the activity and takes the fragment. show() finishes the lifecycle,
 * taps the mine tab, waits for two template groups and only then swaps in the counting presenter
 * P, so P.users counts only the requests made after the first load. Tests trigger reloads by
 * calling the refresh listener and by posting the "user_login_success" event. After each test the
 * fragment is unregistered from the static EventBus default.
 */
package com.yiye.weather;

import static com.yiye.weather.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.mine.home.MineFragment;
import app.mine.presenter.MineHomePresenter;
import com.fixture.tremble.detective.R;
import com.yiye.weather.main.MainActivity;
import com.yiye.weather.view.widget.YYGridView;
import com.yiye.weather.webview.ui.WebViewActivity;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;

/** The mine page: template groups and their jumps, the refresh spinner and the user header. */
@RunWith(RobolectricTestRunner.class)
public class MinePageTest {
    ActivityController<MainActivity> c;
    MineFragment f;
    /**
     * JUnit makes a new test instance for each test method, so every test starts with its own P
     * whose users count is 0.
     */
    P p = new P();

    /**
     * Counts loadUserInfo calls and still runs the real load, so the header keeps filling from the
     * server while tests check how often a reload was asked for.
     */
    static class P extends MineHomePresenter {
        int users;

        @Override
        public void loadUserInfo() {
            users++;
            super.loadUserInfo();
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // commit() writes synchronously, so the flag is stored before any test builds
        // MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).edit().putBoolean("privacy_agreed", true).commit();
    }

    @After
    public void tearDown() {
        // The default bus is static and keeps its subscriber list, so without this, posts from
        // later tests would still reach this test's fragment.
        EventBus.getDefault().unregister(f);
    }

    void open() {
        // Only create and start, so the header test can read the cached values before the page
        // resumes or any server answer arrives.
        c = Robolectric.buildActivity(MainActivity.class).create().start();
        // The mine fragment sits at index 2 of the activity's pages array; the cast fails if
        // another page is there.
        f = (MineFragment) c.get().pages[2];
    }

    void show() throws Exception {
        c.postCreate(null).resume().visible().get().findViewById(R.id.tab_mine).performClick();
        waitFor(() -> f.templateAdapter.getItemCount() == 2);
        // attachView comes before the swap so that P can hand its results to the fragment; the
        // real presenter has already finished the first load by then.
        p.attachView(f);
        f.presenter = p;
    }

    TextView v(int id) {
        return f.getView().findViewById(id);
    }

    void refresh() throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection and onRefresh is called directly; any spinner seen
        // afterwards must have been turned on by the fragment's own listener.
        Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
        l.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) l.get(f.refreshLayout)).onRefresh();
    }

    void post() {
        // The event is a Boolean true, so it reaches @Subscriber methods with this tag whose one
        // parameter is boolean or Boolean.
        EventBus.getDefault().post(true, "user_login_success");
    }

    /**
     * row is a child index of the RecyclerView and pos a cell of that row's grid; returns the next
     * activity intent Robolectric recorded, or null if nothing was started.
     */
    Intent tap(RecyclerView list, int row, int pos) {
        YYGridView g = list.getChildAt(row).findViewById(R.id.item_tv_grid);
        g.performItemClick(g.getChildAt(pos), pos, 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void groupsShowAndItemsJump() throws Exception {
        open();
        show();
        RecyclerView list = f.getView().findViewById(R.id.mine_recycler);
        waitFor(() -> list.getChildCount() == 2);
        // TestSupport.text walks the tree depth-first, so this is row 0 (title 常用工具, then three
        // items) followed by row 1 (title 生活服务, then two items).
        assertEquals("常用工具 | 天气预警 | 空气质量 | 客服热线 | 生活服务 | 穿衣指数 | 出行建议 | ", TestSupport.text(list));
        // Row 1, cell 0 is 穿衣指数, which opens WebViewActivity with the dress URL; row 0, cell 2
        // below is 客服热线, which starts a dial view on tel:10086.
        Intent i = tap(list, 1, 0);
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://example.com/dress", i.getStringExtra("url"));
        i = tap(list, 0, 2);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("tel:10086", i.getDataString());
    }

    @Test
    public void refreshReloadsAndLoadsDriveSpinner() throws Exception {
        TestSupport.login();
        open();
        show();
        SwipeRefreshLayout s = f.refreshLayout;
        assertFalse(s.isRefreshing());
        // Emptying the adapter first means the later wait for two items proves the reload refilled
        // it.
        f.templateAdapter.setList(null);
        // The second refresh arrives while the first is still running; p.users of 1 below shows
        // the pair made only one user request.
        refresh();
        refresh();
        assertTrue(s.isRefreshing());
        assertEquals(1, p.users);
        waitFor(() -> f.templateAdapter.getItemCount() == 2 && !s.isRefreshing());
        // Switches the stored user id to "404" before the login event; the wait only requires that
        // the spinner set by showLoading() is cleared after that reload.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("user_id", "404").commit();
        f.showLoading();
        post();
        waitFor(() -> !s.isRefreshing());
    }

    @Test
    public void headerShowsCachedThenServerUserAndReloadsOnLogin() throws Exception {
        TestSupport.login();
        open();
        // Nothing has come from the server yet, so the header shows the values TestSupport.login()
        // stored: the nickname, and "ID：" followed by user_id.
        assertEquals("缓存昵称", v(R.id.tv_nickname).getText().toString());
        assertEquals("ID：10001", v(R.id.tv_userid).getText().toString());
        assertEquals(View.VISIBLE, v(R.id.tv_userid).getVisibility());
        show();
        TextView n = v(R.id.tv_nickname);
        waitFor(() -> "小雨点".contentEquals(n.getText()));
        // The header is overwritten and then the login event is posted: the server nickname coming
        // back, with users at 1, shows the event reloaded through loadUserInfo.
        n.setText("x");
        post();
        assertEquals(1, p.users);
        waitFor(() -> "小雨点".contentEquals(n.getText()));
        // Once the activity is destroyed, another login post must not call loadUserInfo, so the
        // count stays 1.
        c.pause().stop().destroy();
        post();
        assertEquals(1, p.users);
    }

    @Test
    public void withoutLoginNoUserRequest() throws Exception {
        open();
        show();
        // Without a stored user, the refresh still ends the spinner. Yet no refresh, login event
        // or restart calls loadUserInfo, and the header shows 未登录 with the id line gone.
        refresh();
        waitFor(() -> !f.refreshLayout.isRefreshing());
        post();
        c.pause().stop().start().resume();
        assertEquals(0, p.users);
        assertEquals(View.GONE, v(R.id.tv_userid).getVisibility());
        assertEquals("未登录", v(R.id.tv_nickname).getText().toString());
    }
}
