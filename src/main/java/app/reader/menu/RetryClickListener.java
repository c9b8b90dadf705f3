/*
 * Click listener that cancels the loading of the LoadingView it was built with.
 */
package app.reader.menu;

import android.view.View;

/**
 * The loading view's close button: it cancels the loading.
 */
public class RetryClickListener implements View.OnClickListener {

    public final LoadingView loadingView;

    public RetryClickListener(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onClick(View view) {
        // Any click cancels, whichever view was clicked.
        loadingView.cancel();
    }
}
