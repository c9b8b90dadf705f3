/*
 * Hosts a WebView made by WebPages, loads the URL read from the bundle, and reports to the static
 * listener. The listener gets title changes, main-frame load errors, and one reward when a page
 * finishes loading without such an error. The back key walks back through the WebView's history
 * before the host handles it, and onDestroy destroys the WebView.
 */
package com.zj.zjsdkplug.internal.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zj.zjsdkplug.internal.fragment.BaseFragment;

/**
 * Web news page shown in a ZjFragment: the URL of argument "9527". A loaded page earns the reward;
 * the page's title and load errors go to the listener too.
 */
public class WebAdPage extends BaseFragment {

    public interface WebAdPageListener {
        void onTitleChanged(String title);

        void onError(int code, String message);

        void onReward();
    }

    /**
     * Static and shared by every instance, so whichever listener was set last receives events from
     * all open pages; it is read into a local before each use.
     */
    public static WebAdPageListener listener;

    private String url;
    private WebView webView;
    /**
     * rewarded keeps the reward to once per instance, even though onPageFinished runs for every
     * page loaded. Once loadFailed is set, it blocks the reward for good.
     */
    private boolean rewarded;
    private boolean loadFailed;

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        // url must be set here before onCreateContentView loads it; a missing bundle or key leaves
        // it null.
        url = bundle != null ? bundle.getString("9527") : null;
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        webView = WebPages.newWebView(layoutInflater.getContext());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebAdPageListener l = listener;
                if (l != null) {
                    l.onTitleChanged(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loaded) {
                WebAdPageListener l = listener;
                if (l != null && !rewarded && !loadFailed) {
                    rewarded = true;
                    l.onReward();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                WebAdPageListener l = listener;
                // Errors of images, scripts and other subresources are ignored; only the main
                // document's error marks the load as failed.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                    if (l != null) {
                        l.onError(error.getErrorCode(), String.valueOf(error.getDescription()));
                    }
                }
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        } else if (listener != null) {
            // With no URL nothing is loaded, and the listener, if any, gets -1 and "no url".
            listener.onError(-1, "no url");
        }
        return webView;
    }

    @Override
    public boolean onKeyDownResult(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            // true consumes the key; false leaves the back press to the host.
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // Cleared so that a later back key finds no WebView and returns false.
            webView = null;
        }
    }
}
