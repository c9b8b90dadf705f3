/*
 * Feedback screen for a result page. It builds the feedback page URL from the url and keyword
 * extras and shows it with the feedback JS bridge. It swaps in a callback whose finish hook thanks
 * the user and closes the screen.
 */
package com.aggregate.searchlibrary.search;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import app.search.js.FeedbackJsInterface;
import app.search.js.JsCallback;
import app.search.stats.Urls;

import com.aggregate.searchlibrary.R;

/**
 * The feedback page on a search result (extras "url" and "keyword").
 */
public class SearchFeedbackActivity extends SearchPageActivity {

    public interface FeedbackJsCallback extends JsCallback {
        void onFeedbackFinished();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        String keyword = getIntent().getStringExtra("keyword");
        // Missing extras become empty query values, so the page always receives both parameters.
        // appendQueryParameter encodes their contents.
        String page = Uri.parse(Urls.FEEDBACK_PAGE).buildUpon()
                .appendQueryParameter("url", url == null ? "" : url)
                .appendQueryParameter("keyword", keyword == null ? "" : keyword)
                .build().toString();
        WebView pageView = new WebView(this);
        setContentView(pageView);
        showPage(pageView, new FeedbackJsInterface(this), page);
    }

    @Override
    protected JsCallback createCallback() {
        return new FeedbackCallback();
    }

    /**
     * Extends PageCallback, so reload, script and finish requests keep the base handling.
     */
    private class FeedbackCallback extends PageCallback implements FeedbackJsCallback {

        @Override
        public void onFeedbackFinished() {
            // The toast and finish must run on the UI thread, and the bridge may call from
            // elsewhere.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SearchFeedbackActivity.this, R.string.search_feedback_thanks, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }
}
