package com.yiye.weather.city.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.city.index.IndexCityFragment;

import com.fixture.tremble.detective.R;
import com.yiye.weather.location.LocationInfo;

/**
 * Picks a city: the city page in selection mode, whose choice comes back as the result's
 * "location".
 */
public class CityManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new IndexCityFragment(0, "1"))
                    .commit();
        }
    }

    /**
     * A null location closes without a choice.
     */
    public void closeFinish(LocationInfo location) {
        if (location != null) {
            setResult(RESULT_OK, new Intent().putExtra("location", location));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
