/*
 * Opens one city's weather as its own activity and hosts a WeatherIndexFragment built from the
 * cityId and location extras.
 */
package com.yiye.weather.index.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fixture.tremble.detective.R;
import com.yiye.weather.WZApplication;

import weather.index.WeatherIndexFragment;

/**
 * The weather page of one chosen city.
 */
public class TodayWeatherActivity extends AppCompatActivity {

    /**
     * Uses the Application context, so callers need no Activity; the city tests check the cityId
     * and location extras of the started intent.
     */
    public static void startWeatherActivity(String cityId, String location) {
        Context context = WZApplication.getInstance();
        Intent intent = new Intent(context, TodayWeatherActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("location", location);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // After a recreation the fragment manager restores the fragment by itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, WeatherIndexFragment.newInstance(getIntent().getStringExtra("cityId"), getIntent().getStringExtra("location")))
                    .commit();
        }
    }
}
