package com.aggregate.searchlibrary.search;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.search.js.BaseJsInterface;
import app.search.js.JsCallback;
import app.search.stats.Urls;

import bridge.WebBridgeBase;

/**
 * A search screen: one page of the gateway in a WebView, with its JS bridge under the name
 * aggregatesearch_api. Only the gateway's own pages get the bridge.
 */
public abstract class SearchPageActivity extends Activity {

    protected WebView webView;
    protected BaseJsInterface jsApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Urls.load();
    }

    protected void showPage(WebView webView, BaseJsInterface jsApi, String url) {
        this.webView = webView;
        this.jsApi = jsApi;
        WebBridgeBase.attach(this, webView);
        webView.setWebViewClient(new BridgeClient());
        jsApi.setCallback(createCallback());
        exposeBridge(url);
        webView.loadUrl(url);
    }

    /**
     * Adds the bridge before a gateway page loads and takes it away before any other page loads.
     */
    protected void exposeBridge(String url) {
        if (Urls.isGatewayPage(url)) {
            webView.addJavascriptInterface(jsApi, "aggregatesearch_api");
        } else {
            webView.removeJavascriptInterface("aggregatesearch_api");
        }
    }

    protected JsCallback createCallback() {
        return new PageCallback();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface("aggregatesearch_api");
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /** Sets the bridge for the page that a link or a redirect leads to, before it loads. */
    protected class BridgeClient extends WebBridgeBase.PageClient {

        public BridgeClient() {
            super(SearchPageActivity.this);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = super.shouldOverrideUrlLoading(view, url);
            if (!handled) {
                exposeBridge(url);
            }
            return handled;
        }
    }

    /** The bridge's calls come on a JS thread; they are handed to the main thread. */
    protected class PageCallback implements JsCallback {

        @Override
        public void onReload() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.reload();
                    }
                }
            });
        }

        @Override
        public void onScriptResult(final String script) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.evaluateJavascript(script, null);
                    }
                }
            });
        }

        @Override
        public void onFinish() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
