/*
 * Checks that a landing page answers, then shows it as a full-screen rewarded ad. The constructor
 * sends a GET for the URL on a TaskDispatcher thread and tells the load listener whether any reply
 * came. show then builds a dialog with the title above a WebView. The LocalAd.LocalAdListener
 * given to setListener hears show, reward, error and close. Each callback reads the listener field
 * when it fires, so setListener must come before the events it should hear.
 */
package com.zj.zjsdkplug.internal.landing;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.zjsdk.R;
import com.zj.zjsdkplug.internal.http.JsonRequest;
import com.zj.zjsdkplug.internal.local.LocalAd;
import com.zj.zjsdkplug.internal.net.task.HttpCallback;
import com.zj.zjsdkplug.internal.net.task.TaskDispatcher;

import java.util.HashMap;

/**
 * A landing page used as a rewarded ad (params of the placement): loaded when the page answers,
 * shown full screen over the activity with its title; the page shown in full earns the reward.
 */
public class LandingPageAd {

    public interface LandingPageListener {
        void onError(int code, String message);

        void onSuccess();
    }

    public final String url;
    public final String title;
    private LocalAd.LocalAdListener listener;

    public LandingPageAd(String url, String title, final LandingPageListener loadListener) {
        this.url = url;
        this.title = title;
        // The GET starts as soon as the object is made, with empty params; the reply body is
        // ignored and only the fact that a reply came is passed on.
        TaskDispatcher.getInstance().execute(new JsonRequest<String>("lrp", JsonRequest.METHOD_GET, url, new HashMap<String, Object>(), 0,
                new HttpCallback<String>() {
                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable throwable) {
                        // Every failure, whatever its status, is reported as code 992008.
                        loadListener.onError(992008, "渠道返回为空");
                    }

                    @Override
                    public void onSuccess(String result) {
                        loadListener.onSuccess();
                    }
                }, true, 0));
    }

    public void setListener(LocalAd.LocalAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.zjConfirmDialogFullScreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        root.addView(titleView);
        WebView page = new WebView(activity);
        // Height 0 with weight 1 lets the page take all the height the title leaves.
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F));
        dialog.setContentView(root);
        page.setWebViewClient(new WebViewClient() {
            private boolean failed;
            private boolean verified;

            @Override
            public void onPageFinished(WebView view, String loaded) {
                // Rewards at most once per show, and never after an error was received, because
                // onPageFinished can also fire for a load that failed.
                if (!failed && !verified && listener != null) {
                    verified = true;
                    listener.onVerify(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                failed = true;
                if (listener != null) {
                    listener.onError(993006, description);
                }
            }
        });
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (listener != null) {
                    listener.onVideoClose();
                }
            }
        });
        // The dialog is on screen before onVideoShow is sent and before the page load begins, so
        // the show event comes ahead of any page event.
        dialog.show();
        if (listener != null) {
            listener.onVideoShow();
        }
        page.loadUrl(url);
    }
}
