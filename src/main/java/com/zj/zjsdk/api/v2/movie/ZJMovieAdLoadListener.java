/*
 * Load callback for movie ads; Api only sends errors here.
 */
package com.zj.zjsdk.api.v2.movie;

public interface ZJMovieAdLoadListener {
    void onError(int code, String msg);
}
