/*
 * Holds the banner image URL and hands the loading to a BannerImageUpdater built with this view;
 * the static getter reads the URL field.
 */
package com.baidu.searchbox.story.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.novel.ad.banner.BannerImageUpdater;

/**
 * The operation banner of the reader (pirated-book banner): it shows the image of its banner URL
 * in its ad_pirated_banner image view.
 */
public class ReaderOperateBannerView extends FrameLayout {
    public String bannerImageUrl;

    public ReaderOperateBannerView(Context context) {
        super(context);
    }

    public ReaderOperateBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static String getBannerImageUrl(ReaderOperateBannerView view) {
        return view.bannerImageUrl;
    }

    /**
     * Sets the banner URL and loads it once the view is laid out.
     */
    public void setBannerImageUrl(String url) {
        bannerImageUrl = url;
        // post queues the updater on the UI thread, so it runs after this call returns; each call
        // queues one more updater.
        post(new BannerImageUpdater(this));
    }
}
