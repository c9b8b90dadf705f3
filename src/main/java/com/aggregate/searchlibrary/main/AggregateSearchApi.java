package com.aggregate.searchlibrary.main;

/**
 * What the search library tells the ad that opened it (ZJ's search ad and its search-task reward).
 */
public interface AggregateSearchApi {

    /** The user left the search screens. */
    void onExitSearch();

    /** The search task reached its limit; result is the gateway's callback result as JSON. */
    void onFinishSearch(String result);
}
