/*
 * Shows the web page at StatsConstants.keywordsUrl in a centered dialog and lets that page's
 * script control it through a JavaScript interface named "aggregatesearch_api". The constructor
 * builds the WebView, registers the callbacks and the interface, attaches the bridge, starts the
 * load and installs the view; onCreate then sizes the window. Script can ask for a page reload,
 * run a script string, or close the dialog. After release the WebView may be destroyed and the
 * field nulled.
 */
package app.keywords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import app.search.js.HotWordJsInterface;
import app.search.js.JsCallback;
import util.Logger;
import app.search.stats.StatsConstants;
import bridge.WebBridgeBase;

import com.aggregate.searchlibrary.R;

public class KeywordsDialog extends Dialog {


  private WebView webView;
  private HotWordJsInterface jsApi;
  /**
   * Records that setupJsApi ran, so removeJsApi removes the interface only once.
   */
  private boolean jsApiAttached = false;


  public KeywordsDialog(Activity activity) {
    super(activity, R.style.keywords_dialog);
    webView = new WebView(activity);
    // Registering before loadUrl makes the interface available to the first page loaded.
    setupJsApi(activity);
    WebBridgeBase.attach(activity, webView);
    webView.loadUrl(StatsConstants.keywordsUrl);
    setContentView(webView);
  }

  private void setupJsApi(Context context) {
    if (jsApi == null) {
      jsApi = new HotWordJsInterface(context);
    }
    // If jsApi already has a callback, no second callback or interface is added, yet jsApiAttached
    // is still set below.
    if (jsApi.getCallback() == null) {
      jsApi.setCallback(new JsCallback() {

        @Override
        public void onReload() {

          if (webView == null) {
            return;
          }
          // JavaScript interface calls arrive off the UI thread, so WebView work is posted to its
          // queue; the repeated null check covers destroyWebView running between the post and the
          // run.
          webView.post(new Runnable() {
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

          if (webView == null) {
            return;
          }
          webView.post(new Runnable() {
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

          // Only hides the window; the WebView and interface stay alive until release.
          dismiss();
        }
      });
      webView.addJavascriptInterface(jsApi, "aggregatesearch_api");
      if (Logger.isLoggable()) {
        Logger.i("AGS.KeywordsDialog", "JSApiListener is null, add js api");
      }
    }
    jsApiAttached = true;
  }

  private void destroyWebView() {
    removeJsApi();
    if (webView != null) {
      // The WebView is destroyed and nulled only while it has a parent; otherwise the field is
      // left as is.
      final ViewGroup parent = (ViewGroup) webView.getParent();
      if (parent != null) {
        parent.removeView(webView);
        webView.destroy();
        webView = null;
      }
    }
  }

  private void removeJsApi() {
    if (!jsApiAttached) {
      return;
    }
    jsApiAttached = false;
    webView.removeJavascriptInterface("aggregatesearch_api");
  }

  public void release() {
    destroyWebView();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DisplayMetrics dm = new DisplayMetrics();
    getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    if (params != null) {
      params.gravity = Gravity.CENTER;
      // On a 1080x1920 display this gives a 928x1152 window, since the casts truncate 928.8 and
      // 1152.0.
      params.width = (int) (dm.widthPixels * 0.86);
      params.height = (int) (dm.heightPixels * 0.6);
      getWindow().setAttributes(params);
    }
    // Touches outside pass through to windows behind, and WATCH_OUTSIDE_TOUCH sends this window
    // ACTION_OUTSIDE, which the listener below uses to dismiss.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          dismiss();
        }
        // Every event that reaches this listener is reported as handled, whether or not it was
        // outside.
        return true;
      }
    });

  }

  @Override
  public void show() {
    super.show();
  }
}
