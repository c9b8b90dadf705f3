/*
 * A TextView with chainable setters for its text and click listener, usable from code or from a
 * layout through the AttributeSet constructor.
 */
package com.baidu.searchbox.novel.ad.inner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The incentive (jili) text under an in-reader ad: names the advertiser and starts the incentive
 * video when tapped.
 */
public class NovelAdInnerJiliTextView extends TextView {

    public NovelAdInnerJiliTextView(Context context) {
        super(context);
    }

    public NovelAdInnerJiliTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the advertiser's name.
     */
    public NovelAdInnerJiliTextView setAdvName(String advName) {
        setText(advName);
        // Returns this so the name and tap listener can be set in one chain.
        return this;
    }

    /**
     * Sets what a tap does.
     */
    public NovelAdInnerJiliTextView setTapListener(View.OnClickListener listener) {
        // Replaces any earlier click listener; passing null removes it.
        setOnClickListener(listener);
        return this;
    }
}
