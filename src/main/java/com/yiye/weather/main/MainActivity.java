/*
 * Builds all three pages once and adds them to one container. Tabs switch by showing one page and
 * hiding the others, so each page keeps its state between switches. A privacy flag in the "app"
 * preferences decides whether the dialog appears, and the weatherFragment field lets the dialog
 * callback ask for permissions through that fragment.
 */
package com.yiye.weather.main;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.city.index.IndexCityFragment;
import app.mine.home.MineFragment;
import privacy.dialog.PrivacyDialog;
import weather.index.WeatherIndexFragment;

import com.fixture.tremble.detective.R;

/**
 * The launcher: the weather, city and mine pages as tabs. The first start asks for the privacy
 * agreement; confirming asks for the location permission through the weather page, which
 * locates the device once it is answered.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The order matches pages, so TABS[i] selects pages[i] in onClick.
     */
    public static final int[] TABS = {R.id.tab_weather, R.id.tab_city, R.id.tab_mine};
    public Fragment[] pages;
    public WeatherIndexFragment weatherFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        weatherFragment = WeatherIndexFragment.newInstance("", "");
        pages = new Fragment[]{weatherFragment, new IndexCityFragment(), new MineFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            transaction.add(R.id.main_container, page);
        }
        // Every page is added so that its view exists. The city and mine pages are then hidden,
        // leaving weather as the first visible tab.
        transaction.hide(pages[1]).hide(pages[2]).commit();
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        findViewById(R.id.tab_weather).setSelected(true);

        final SharedPreferences prefs = getSharedPreferences("app", MODE_PRIVATE);
        // A missing key reads as false, so the dialog appears on the first start and on any start
        // before the flag is saved.
        if (!prefs.getBoolean("privacy_agreed", false)) {
            // The dialog cannot be dismissed by back or by an outside touch, so only its confirm
            // and cancel buttons close it.
            PrivacyDialog.create(this).withCancelable(false).withCanceledOnTouchOutside(false).withCallback(new PrivacyDialog.Callback() {
                @Override
                public void onConfirm() {
                    // The flag is saved before the permission request, so a later start skips the
                    // dialog whatever answer is given.
                    prefs.edit().putBoolean("privacy_agreed", true).apply();
                    // The request goes through the fragment rather than the activity, so the
                    // answer is delivered to the fragment; the request code is 1.
                    weatherFragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }

                @Override
                public void onCancel() {
                    // Refusing closes the launcher. The flag stays unset, so the dialog returns on
                    // the next start.
                    finish();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            View tab = findViewById(TABS[i]);
            // Views are compared by identity, so only the clicked tab is selected and only its
            // page is shown in the same transaction.
            tab.setSelected(tab == v);
            if (tab == v) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
        }
        transaction.commit();
    }
}
