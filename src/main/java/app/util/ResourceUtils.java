/*
 * Resolves a color resource to its value through the application context.
 */
package app.util;

import androidx.core.content.ContextCompat;

import app.AppContextHolder;

public class ResourceUtils {

    public static int getColor(int id) {
        return ContextCompat.getColor(AppContextHolder.getContext(), id);
    }
}
