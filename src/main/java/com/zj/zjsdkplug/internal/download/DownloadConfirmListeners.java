/*
 * Implements the ad network's download-confirm hook with a full-screen dialog. The dialog holds a
 * WebView with the info page, a progress view that hides once the page finishes or fails, and a
 * reload button shown only on failure. Only the confirm and close buttons end the dialog, and each
 * tells the callback its outcome after dismissing it.
 */
package com.zj.zjsdkplug.internal.download;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.zj.zjsdk.R;

/**
 * Asks the user before a download ad starts its download: a dialog with the app's info page (the
 * network's info URL), a reload button when the page fails, and confirm / close.
 */
public class DownloadConfirmListeners {

    public static final DownloadConfirmListener LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, final String infoUrl, final DownloadConfirmCallBack callBack) {
            // Each confirm builds a new dialog and WebView; nothing is shared between calls.
            final Dialog dialog = new Dialog(activity, R.style.zjConfirmDialogFullScreen);
            dialog.setContentView(R.layout.zj_confirm_dialog);
            final View progress = dialog.findViewById(R.id.zj_download_confirm_progress_bar);
            final View reload = dialog.findViewById(R.id.zj_download_confirm_reload_button);
            final WebView page = new WebView(activity);
            ((FrameLayout) dialog.findViewById(R.id.zj_download_confirm_holder)).addView(page);
            page.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    progress.setVisibility(View.GONE);
                    reload.setVisibility(View.VISIBLE);
                }
            });
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the dialog to its loading state before trying the same info URL
                    // again.
                    reload.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    page.loadUrl(infoUrl);
                }
            });
            dialog.findViewById(R.id.zj_download_confirm_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callBack.onConfirm();
                }
            });
            dialog.findViewById(R.id.zj_download_confirm_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callBack.onCancel();
                }
            });
            // Not cancelable, so back or an outside touch can't close it without the callback
            // hearing onConfirm or onCancel.
            dialog.setCancelable(false);
            dialog.show();
            // The first load starts after the dialog is shown; reload repeats this same call.
            page.loadUrl(infoUrl);
        }
    };
}
