/*
 * Opens a link from anywhere in the app: empty text is ignored, web addresses go to the in-app
 * browser, and other schemes go to a view intent started from the application context.
 */
package app.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.AppContextHolder;
import app.weather.core.util.Logger;

import com.yiye.weather.webview.ui.WebViewActivity;

/**
 * Opens a jump URL: http(s) in WebViewActivity, any other scheme through the app that handles it.
 */
public class JumpHandler {

    public static void jump(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.loadUrl(context, url, "");
            return;
        }
        try {
            // NEW_TASK is needed because the application context is not an activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.d("JumpHandler", "jump-->no app for " + url);
        }
    }
}
