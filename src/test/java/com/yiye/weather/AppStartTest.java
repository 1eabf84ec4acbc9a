/*
 * Drives MainActivity under Robolectric through a first start and a later start. The first test
 * agrees to privacy and grants location. It waits for the weather page to show 上海, then opens the
 * city and mine tabs, printing each page's text and saving a screenshot. The second test checks
 * that cancel closes the app and that a saved flag skips the dialog.
 */
package com.yiye.weather;

import static com.yiye.weather.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fixture.tremble.detective.R;
import com.yiye.weather.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import privacy.dialog.PrivacyDialog;

/** The start: the launcher activity as the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void firstStartAsksPrivacyThenShowsLocatedWeatherAndOpensTabs() throws Exception {
        // The host's part: a position near 上海, and the permission granted when the app asks.
        Location position = new Location(LocationManager.GPS_PROVIDER);
        // 31.3 N, 121.4 E, which the test expects the weather page to show as 上海.
        position.setLatitude(31.3);
        position.setLongitude(121.4);
        // The position is simulated before the activity is built, so it is already available when
        // the granted permission leads to locating.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(position);

        // setup runs create, start and resume, so the dialog shown in onCreate is already up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Robolectric gives each test fresh preferences, so privacy_agreed is unset and the dialog
        // must appear.
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        View dialogView = dialog.getWindow().getDecorView();
        System.out.println("privacy dialog: " + TestSupport.text(dialogView));
        TestSupport.screenshot(dialogView, "1-privacy");

        // Confirm saves the flag and asks for permissions through the weather fragment;
        // Robolectric records that request on the host activity.
        dialog.findViewById(R.id.btn_submit).performClick();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every requested
        // permission reads as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        TextView address = activity.findViewById(R.id.index_top_address);
        // Both the exact city name and the visible daily section are needed, so the test waits for
        // both locating and the weather load.
        waitFor(() -> "上海".contentEquals(address.getText()) && activity.findViewById(R.id.daily_title).isShown());
        View root = activity.getWindow().getDecorView();
        System.out.println("weather page: " + TestSupport.text(root));
        TestSupport.screenshot(root, "2-weather");

        activity.findViewById(R.id.tab_city).performClick();
        waitFor(() -> activity.findViewById(R.id.search_btn_bar).isShown());
        System.out.println("city page: " + TestSupport.text(root));
        TestSupport.screenshot(root, "3-city");

        activity.findViewById(R.id.tab_mine).performClick();
        RecyclerView groups = activity.findViewById(R.id.mine_recycler);
        // Two items in the adapter show that the mine data has loaded, not just that the page is
        // visible.
        waitFor(() -> groups.isShown() && groups.getAdapter().getItemCount() == 2);
        System.out.println("mine page: " + TestSupport.text(root));
        TestSupport.screenshot(root, "4-mine");
    }

    @Test
    public void laterStartSkipsPrivacyAndCancelCloses() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancel runs onCancel, which finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(first.isFinishing());

        // commit writes before it returns, so the next activity's onCreate already reads true.
        RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).commit();
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An unchanged count proves the second start showed no dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(later.isFinishing());
    }
}
