// Stand-in for the cn.sealh wap SDK's page: shows the URL in a WebView and tells the reward
// listener once the page has loaded, or the load error.
package cn.sealh.wapsdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sealh.wapsdk.listener.WapRewardListener;

public class WapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                WapRewardListener listener = WapManager.getInstance().listener;
                WapManager.getInstance().listener = null;
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                WapRewardListener listener = WapManager.getInstance().listener;
                WapManager.getInstance().listener = null;
                if (listener != null) {
                    listener.onError(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
