/*
 * Sends a debug message to Android's Log.d under the caller's tag.
 */
package app.weather.core.util;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
