/*
 * Stores the running Application in a static field during onCreate, so code without a Context can
 * reach one.
 */
package com.yiye.weather;

import android.app.Application;

public class WZApplication extends Application {

    public static WZApplication instance;

    public static WZApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
