package app;

import android.content.Context;

import com.yiye.weather.WZApplication;

/**
 * The process-wide context, the application set up in WZApplication.onCreate.
 */
public class AppContextHolder {

    public static Context getContext() {
        return WZApplication.getInstance();
    }
}
