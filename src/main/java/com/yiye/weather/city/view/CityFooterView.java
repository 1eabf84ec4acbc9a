/*
 * Builds a centered text row in the app's style color, labelled with the add-a-city string.
 */
package com.yiye.weather.city.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import app.util.KeyboardUtil;
import app.util.ResourceUtils;

import com.fixture.tremble.detective.R;

/**
 * The "add a city" row under a lone card.
 */
public class CityFooterView extends TextView {

    public CityFooterView(Context context) {
        super(context);
        setText(R.string.city_footer_add);
        setGravity(Gravity.CENTER);
        setTextColor(ResourceUtils.getColor(R.color.app_style));
        // The same KeyboardUtil.dpToPx(16) value pads all four sides, so the label sits evenly
        // inside the row.
        int padding = KeyboardUtil.dpToPx(16);
        setPadding(padding, padding, padding, padding);
    }
}
