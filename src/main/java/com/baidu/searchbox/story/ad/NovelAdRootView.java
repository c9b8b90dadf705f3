/*
 * Marks the root of an in-reader ad layout and carries the AdViewProcessor attached through
 * setAdViewProcessor, so code holding only the view can reach it. Both constructors let it be made
 * in code or inflated from XML.
 */
package com.baidu.searchbox.story.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.novel.ad.banner.AdViewProcessor;

/**
 * Root of an in-reader ad view; it keeps the processor that built and binds it.
 */
public class NovelAdRootView extends RelativeLayout {
    public AdViewProcessor adViewProcessor;

    public NovelAdRootView(Context context) {
        super(context);
    }

    public NovelAdRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdViewProcessor(AdViewProcessor processor) {
        adViewProcessor = processor;
    }
}
