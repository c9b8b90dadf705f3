/*
 * A vertical LinearLayout holding an ad's info and stat labels plus two NovelDownloadButtons. Each
 * button has a VideoDownloadClickListener that differs only in its flag: false for the first, true
 * for the second. The static getters expose the fields to code that holds only the view.
 * getStatValue forms the ad's stat label, and onDownloadButtonClick counts a click and opens the
 * ad URL through ReaderHost.
 */
package com.baidu.searchbox.discovery.novel.video.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import app.novel.ad.video.VideoDownloadClickListener;
import host.reader.api.bridge.ReaderHost;

/**
 * A video ad on a reader page (pay page, ad page, check-in page or book tail) with its download
 * buttons: one under the video and one on the tail shown after it ended.
 */
public class NovelAdVideoView extends LinearLayout {
    public AdVideoInfo adInfo;
    public String statFrom;
    public String statPage;
    public final NovelDownloadButton downloadButton;
    public final NovelDownloadButton tailDownloadButton;
    /**
     * Incremented on every onDownloadButtonClick call, whether or not a URL is opened.
     */
    public int downloadClicks;

    /**
     * The ad shown: type 1000 pay incentive, 2000 ad incentive, 3000 check-in; its slot, its
     * action ("check" or "download"), the URL it leads to and its extra value.
     */
    public static class AdVideoInfo {
        public int type;
        public String slot;
        public String action;
        public String url;
        public String extra;
    }

    public NovelAdVideoView(Context context, AdVideoInfo adInfo, String statFrom, String statPage) {
        super(context);
        setOrientation(VERTICAL);
        this.adInfo = adInfo;
        this.statFrom = statFrom;
        this.statPage = statPage;
        downloadButton = new NovelDownloadButton(context);
        downloadButton.setDownloadClickListener(new VideoDownloadClickListener(this, false));
        tailDownloadButton = new NovelDownloadButton(context);
        tailDownloadButton.setDownloadClickListener(new VideoDownloadClickListener(this, true));
        // Added in this order, so the first button sits above the second in the vertical layout.
        addView(downloadButton);
        addView(tailDownloadButton);
    }

    public static AdVideoInfo getAdInfo(NovelAdVideoView view) {
        return view.adInfo;
    }

    public static String getStatFrom(NovelAdVideoView view) {
        return view.statFrom;
    }

    public static String getStatPage(NovelAdVideoView view) {
        return view.statPage;
    }

    /**
     * The stat value of the ad: its type and the page it shows on.
     */
    public String getStatValue(AdVideoInfo info) {
        // Null info yields statFrom alone. Otherwise the label is the type and statPage joined by
        // an underscore; for example, type 2000 and statPage "tail" give "2000_tail".
        return info == null ? statFrom : info.type + "_" + statPage;
    }

    /**
     * Opens the ad's download or landing page.
     */
    public void onDownloadButtonClick() {
        // Counted before the URL check, so clicks with no URL still add to the count.
        downloadClicks++;
        // Nothing opens when adInfo is null or its url is null or empty.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.url)) {
            ReaderHost.open(getContext(), adInfo.url);
        }
    }
}
