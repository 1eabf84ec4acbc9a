/*
 * Inflates its layout into itself, then fills the icon, temperature and detail views through
 * setWeatherInfo. The icon's float is started and stopped separately from filling in the data.
 * release stops the float and drops the drawable, for when the view is no longer needed.
 */
package com.yiye.weather.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.weather.core.res.icon.WeatherIconMapper;

import com.fixture.tremble.detective.R;

/**
 * The current weather: the code's icon, which floats while the animation runs, the temperature,
 * and the weather text with wind and humidity.
 */
public class YYWeatherView extends LinearLayout {

    public final ImageView iconView;
    public final TextView temperatureView;
    public final TextView detailView;

    public YYWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate attaches the layout to this view, so the findViewById calls below find its
        // children.
        inflate(context, R.layout.view_yy_weather, this);
        iconView = findViewById(R.id.yy_weather_icon);
        temperatureView = findViewById(R.id.yy_weather_temperature);
        detailView = findViewById(R.id.yy_weather_detail);
    }

    public void setWeatherInfo(String temperature, String weatherText, String windDirection, String windScale, String humidity, String weatherCode) {
        // For example, "23" shows as 23°.
        temperatureView.setText(temperature + "°");
        // For example, 晴, 东风, 3 and 60 give "晴  东风3级  湿度60%"; the %% prints one literal percent
        // sign.
        detailView.setText(String.format("%s  %s%s级  湿度%s%%", weatherText, windDirection, windScale, humidity));
        iconView.setImageResource(WeatherIconMapper.getIconRes(weatherCode));
    }

    public void startWeatherAnimation() {
        // Moves the icon 12 px down and, because of REVERSE, back up again. Each leg takes 1500
        // ms, and it repeats until clearAnimation.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 12);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        iconView.startAnimation(animation);
    }

    public void stopWeatherAnimation() {
        iconView.clearAnimation();
    }

    public void release() {
        stopWeatherAnimation();
        // The image is cleared after the animation stops, so the view no longer holds the
        // drawable.
        iconView.setImageDrawable(null);
    }
}
