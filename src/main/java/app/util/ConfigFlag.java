/*
 * Reads two boolean resources on first ask and keeps them in static fields for the life of the
 * process.
 */
package app.util;

import app.AppContextHolder;

import com.fixture.tremble.detective.R;

/**
 * Build switches kept as settings in res/values/config.xml, read once on first use.
 */
public class ConfigFlag {

    /**
     * null means not read yet; once set, the value is not read again.
     */
    public static Boolean debug;
    public static Boolean customToastEnabled;

    public static boolean isDebug() {
        if (debug == null) {
            debug = AppContextHolder.getContext().getResources().getBoolean(R.bool.config_debug);
        }
        return debug;
    }

    public static boolean isCustomToastEnabled() {
        if (customToastEnabled == null) {
            customToastEnabled = AppContextHolder.getContext().getResources().getBoolean(R.bool.config_custom_toast);
        }
        return customToastEnabled;
    }
}
