/*
 * Hosts a WebView page and decides when its reward is earned. Two counters fall toward zero:
 * secondsLeft through a one-second tick posted on the main looper only while the page is resumed,
 * and pagesLeft on every finished page load. checkReward runs after each change and fires onReward
 * once both counters reach zero. Arguments are read in onCreateContent before the view is built,
 * so the URL is known when onCreateContentView loads it.
 */
package com.zj.zjsdkplug.internal.content;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zj.zjsdkplug.internal.fragment.BaseFragment;
import com.zj.zjsdkplug.internal.web.WebPages;

/**
 * Content news page shown in a ZjFragment: the content URL of argument "9527". The reward is
 * earned once the user has read for "9528" seconds (while the page is resumed) and opened "9529"
 * pages; a failed load goes to the listener as an error.
 */
public class ContentAdPage extends BaseFragment {

    public interface ContentAdPageListener {
        void onReward();

        void onError(int code, String message);
    }

    /**
     * Static, so it is shared by every instance and must be set before the page loads; callbacks
     * copy it to a local so the value checked for null is the value called.
     */
    public static ContentAdPageListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private int secondsLeft;
    private int pagesLeft;
    private boolean rewarded;
    private WebView webView;

    /**
     * Runs on the main thread, counts one second down and reposts itself while seconds remain,
     * e.g. the default 45 gives 45 ticks over 45 resumed seconds.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            checkReward();
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        // With a null bundle both counters stay 0, so the first finished page already earns the
        // reward; missing keys fall back to 45 seconds and 3 pages.
        if (bundle != null) {
            url = bundle.getString("9527");
            secondsLeft = bundle.getInt("9528", 45);
            pagesLeft = bundle.getInt("9529", 3);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        webView = WebPages.newWebView(layoutInflater.getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loaded) {
                // Counts every finished load, reloads and back navigation included, so going back
                // and forth also lowers it.
                pagesLeft--;
                checkReward();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                ContentAdPageListener l = listener;
                // Only main-frame failures are reported; a failed image or script inside the page
                // is ignored.
                if (l != null && request.isForMainFrame()) {
                    l.onError(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        } else if (listener != null) {
            // A missing URL leaves a blank WebView and reports code -1.
            listener.onError(-1, "no url");
        }
        return webView;
    }

    private void checkReward() {
        // The rewarded flag makes the reward fire once, even though both counters keep dropping
        // below zero afterwards.
        if (!rewarded && secondsLeft <= 0 && pagesLeft <= 0) {
            rewarded = true;
            ContentAdPageListener l = listener;
            if (l != null) {
                l.onReward();
            }
        }
    }

    @Override
    public void onResume() {
        // Removing first keeps a repeated resume from posting a second tick, which would count two
        // seconds per second.
        handler.removeCallbacks(tick);
        if (secondsLeft > 0) {
            handler.postDelayed(tick, 1000L);
        }
    }

    @Override
    public void onPause() {
        // Pausing stops the clock; the remaining seconds carry over to the next onResume.
        handler.removeCallbacks(tick);
    }

    /**
     * Back walks the WebView history first; returning true consumes the key, false leaves it to
     * the host.
     */
    @Override
    public boolean onKeyDownResult(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The tick is dropped so no reward can fire after the page is gone; webView is nulled so
        // later back keys skip it.
        handler.removeCallbacks(tick);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
