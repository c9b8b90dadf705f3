/*
 * Builds a WebView as the whole screen, then loads the start URL, or closes at once when the URL
 * is missing or empty.
 */
package com.baidu.searchbox.novel.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The light browser of the novel pages: shows the URL of the extra "bdsb_light_start_url" (an ad's
 * landing page or a shelf link) in a WebView.
 */
public class NovelLightBrowserActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // With a WebViewClient set, pages the user follows open in this WebView rather than in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("bdsb_light_start_url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity ends.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
