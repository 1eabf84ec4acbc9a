/*
 * Opens a URL in an in-app WebView with its title shown above. loadUrl packs both values into the
 * intent, and onCreate reads them back.
 */
package com.yiye.weather.webview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fixture.tremble.detective.R;

/**
 * Shows a page under its title.
 */
public class WebViewActivity extends Activity {

    public static void loadUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Only a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; starting from one without the
        // flag throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.webview_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
