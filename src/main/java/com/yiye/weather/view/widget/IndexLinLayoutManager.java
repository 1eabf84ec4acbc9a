/*
 * A LinearLayoutManager subclass that only forwards its constructor, so it lays out exactly like
 * its parent.
 */
package com.yiye.weather.view.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class IndexLinLayoutManager extends LinearLayoutManager {

    public IndexLinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
