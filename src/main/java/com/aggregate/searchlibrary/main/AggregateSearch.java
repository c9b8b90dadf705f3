/*
 * Keeps one search listener in a process-wide singleton and relays the end of a search to it on
 * the main thread. setSearchApi must be called before the end is reported. finishSearch and
 * exitSearch read the field once and do nothing while it is null.
 */
package com.aggregate.searchlibrary.main;

import android.os.Handler;
import android.os.Looper;

/**
 * Entry of the search library: the ad that starts a search registers its AggregateSearchApi here
 * before it sends the aggregatesearch://keyword intent, and hears here how the search ends. The
 * calls reach it on the main thread.
 */
public class AggregateSearch {

    private static final AggregateSearch INSTANCE = new AggregateSearch();

    /**
     * Volatile, so a listener set on one thread is seen by calls made on another.
     */
    private volatile AggregateSearchApi searchApi;

    public static AggregateSearch getInstance() {
        return INSTANCE;
    }

    public void setSearchApi(AggregateSearchApi searchApi) {
        this.searchApi = searchApi;
    }

    public void finishSearch(final String result) {
        // Copied to a local so the posted Runnable uses the listener seen now, even if
        // setSearchApi replaces it before the Runnable runs.
        final AggregateSearchApi api = searchApi;
        if (api != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    api.onFinishSearch(result);
                }
            });
        }
    }

    public void exitSearch() {
        final AggregateSearchApi api = searchApi;
        if (api != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    api.onExitSearch();
                }
            });
        }
    }
}
