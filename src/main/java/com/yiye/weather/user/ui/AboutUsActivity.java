/*
 * Shows the about page; its version label reads the app name, a space, then the result of
 * KeyboardUtil.getVersionName().
 */
package com.yiye.weather.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.util.KeyboardUtil;

import com.fixture.tremble.detective.R;

public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " " + KeyboardUtil.getVersionName());
    }
}
