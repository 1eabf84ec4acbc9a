package app.weather.core.util;

import android.view.HapticFeedbackConstants;
import android.view.View;

public class ViewUtil {

    /**
     * A short haptic tick for a tap or a long press.
     */
    public static void feedback(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}
