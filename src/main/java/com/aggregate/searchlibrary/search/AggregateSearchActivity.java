/*
 * Keyword screen of the search. On create it stores the pid, uid, extra and keyword query
 * parameters of its intent data in ParamsHolder, then loads the search page through showPage. Each
 * visible span, from onResume to onPause, is reported as a keyword-page leave. A destroy caused by
 * finishing tells the search listener the search was exited.
 */
package com.aggregate.searchlibrary.search;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.webkit.WebView;

import app.search.js.SearchJsInterface;
import app.search.stats.ParamsHolder;
import app.search.stats.StatsReporter;
import app.search.stats.Urls;

import com.aggregate.searchlibrary.main.AggregateSearch;

/**
 * The keyword page, opened by an ACTION_SEARCH intent on aggregatesearch://keyword?pid=&uid=&extra=.
 * Leaving it ends the search.
 */
public class AggregateSearchActivity extends SearchPageActivity {

    private long resumeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        // Without intent data no ParamsHolder setter is called at all.
        if (data != null) {
            ParamsHolder.setPid(data.getQueryParameter("pid"));
            ParamsHolder.setUid(data.getQueryParameter("uid"));
            ParamsHolder.setExtra(data.getQueryParameter("extra"));
            ParamsHolder.setKeyword(data.getQueryParameter("keyword"));
        }
        WebView page = new WebView(this);
        setContentView(page);
        showPage(page, new SearchJsInterface(this), Urls.SEARCH_PAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Duration is elapsedRealtime minus the onResume stamp. For example, resumed at 10000 ms
        // and paused at 14500 ms reports 4500 ms.
        StatsReporter.reportKeywordPageLeave(this, ParamsHolder.getKeyword(), SystemClock.elapsedRealtime() - resumeTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed only to be recreated, as on
        // rotation, so that does not end the search.
        if (isFinishing()) {
            AggregateSearch.getInstance().exitSearch();
        }
    }
}
