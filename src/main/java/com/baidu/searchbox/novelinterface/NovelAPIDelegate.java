/*
 * Implemented by the host; the reader passes in the NovelInfo or view group to act on, and no call
 * returns anything, so the host answers only by filling or driving the given views.
 */
package com.baidu.searchbox.novelinterface;

import android.view.ViewGroup;

import com.baidu.searchbox.novelinterface.info.NovelInfo;

/**
 * The host's delegate that hears when the user enters and quits the reader, and fills the reader's
 * ad containers: the bottom banner, the interstitial ad page, their impressions and the pre-chapter
 * ad's countdown.
 */
public interface NovelAPIDelegate {

    void enterReader(NovelInfo info);

    void quitReader(NovelInfo info);

    void onRequestBannerAdView(ViewGroup container, NovelInfo info);

    void onRequestInterstitialAdView(ViewGroup container, NovelInfo info);

    void onNotifyImpression(ViewGroup adView);

    void onPreChapterAdStartCountdown(ViewGroup adView, int seconds);
}
