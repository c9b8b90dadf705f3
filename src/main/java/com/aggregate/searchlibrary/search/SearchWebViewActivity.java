/*
 * Shows one search result page, from the "url" and "keyword" extras, in the WebView that
 * SearchPageActivity sets up, and reports entering and leaving it to StatsReporter. The shared
 * KeywordsDialogManager is bound to this activity in onCreate, counts down only while the activity
 * is resumed, and is reset when it is destroyed. When a hot word is chosen, onEvaluate closes the
 * current visit in the stats and opens a new one on the same screen.
 */
package com.aggregate.searchlibrary.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.keywords.KeywordsDialogManager;
import app.search.js.PageJsInterface;
import app.search.stats.SecurityChecker;
import app.search.stats.StatsConstants;
import app.search.stats.StatsReporter;

import com.aggregate.searchlibrary.R;

import util.Logger;

/**
 * A search result page (extras "url" and "keyword"). Each page it opens is checked for safety;
 * after a while on it the hot-words dialog offers the next search.
 */
public class SearchWebViewActivity extends SearchPageActivity implements KeywordsDialogManager.KeywordsDialogListener {

    private String keyword;
    private long resumeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_web_view_activity);
        keyword = getIntent().getStringExtra("keyword");
        showPage((WebView) findViewById(R.id.search_web_view), new PageJsInterface(this), getIntent().getStringExtra("url"));
        // showPage has already set a plain BridgeClient; this one replaces it, keeps its bridge
        // handling of links and redirects, and adds the safety check each time a page starts.
        webView.setWebViewClient(new BridgeClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                SecurityChecker.checkUrlSecurity(url, SearchWebViewActivity.this);
            }
        });
        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.search_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchWebViewActivity.this, SearchFeedbackActivity.class);
                // The WebView's current url is sent, not the intent's, so feedback concerns
                // whichever page the user has navigated to.
                intent.putExtra("url", webView.getUrl());
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });
        KeywordsDialogManager dialogManager = KeywordsDialogManager.getInstance();
        // The manager is one instance shared across screens, so it is reset before this activity
        // and listener are bound to it.
        dialogManager.reset();
        dialogManager.setActivity(this);
        dialogManager.setListener(this);
        StatsReporter.reportSearchResultEnter(this, keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of the visit; onPause reports the time elapsed since here, e.g. resumed at 10000
        // ms and paused at 25000 ms gives 15000.
        resumeTime = SystemClock.elapsedRealtime();
        KeywordsDialogManager.getInstance().startCountDown(StatsConstants.KEYWORDS_DIALOG_DELAY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling keeps the dialog from appearing while the screen is paused; onResume starts a
        // full new countdown.
        KeywordsDialogManager.getInstance().cancelCountDown();
        StatsReporter.reportSearchResultLeave(this, keyword, SystemClock.elapsedRealtime() - resumeTime);
    }

    @Override
    protected void onDestroy() {
        KeywordsDialogManager.getInstance().reset();
        super.onDestroy();
    }

    /** Hides the page behind a warning; SecurityChecker calls it for a page that is not safe. */
    public void showSecurityWarning(String url) {
        if (webView != null) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
        }
        TextView warning = (TextView) findViewById(R.id.search_security_warning);
        warning.setText(getString(R.string.search_security_warning, url));
        warning.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateChanged(boolean show) {
        if (Logger.isLoggable()) {
            Logger.i("AGS.SearchWebView", "hot words dialog shown=" + show);
        }
    }

    /** A hot word was chosen in the dialog: its result page is the next search. */
    @Override
    public void onEvaluate(String url) {
        // Closes the current visit first; the new visit has an empty keyword and a fresh start
        // time, so the next onPause measures only the hot word's page.
        StatsReporter.reportSearchResultLeave(this, keyword, SystemClock.elapsedRealtime() - resumeTime);
        keyword = "";
        resumeTime = SystemClock.elapsedRealtime();
        if (webView != null) {
            // The bridge is set for the new url before it loads, so it stays only if that url is a
            // gateway page.
            exposeBridge(url);
            webView.loadUrl(url);
        }
        StatsReporter.reportSearchResultEnter(this, keyword);
        KeywordsDialogManager.getInstance().startCountDown(StatsConstants.KEYWORDS_DIALOG_DELAY);
    }

    @Override
    public void onReload() {
        if (Logger.isLoggable()) {
            Logger.i("AGS.SearchWebView", "hot words dialog reloaded");
        }
    }
}
