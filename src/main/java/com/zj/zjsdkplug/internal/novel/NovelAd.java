/*
 * Acts as both loader and ad for a novel tier: loadAd reports itself loaded straight away, and
 * getResult hands the same object to the caller. getAdView builds a text entry titled with the
 * last path segment of the tier's url param. Attaching the entry reports a show and tells the
 * interaction listener. A tap tells the listener and opens the book through ReaderManager.
 * onDestroy clears only the interaction listener, so later attaches still report and later taps
 * still open the reader.
 */
package com.zj.zjsdkplug.internal.novel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zj.zjsdk.api.v2.novel.ZJNovelAd;
import com.zj.zjsdk.api.v2.novel.ZJNovelAdInteractionListener;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader;

import app.novel.book.model.ReaderManager;

/**
 * The novel ad of one tier: an entry view naming the book of the tier's "url" param, which a tap
 * opens in the app's reader. The reader asks the host's NovelAPIDelegate for its own ads. It is
 * its own loader and loads at once.
 */
public class NovelAd extends ZJNovelAd implements AdLoader<ZJNovelAd> {
    public final AdSlotConfig config;
    public final RequestLoader.LoadListener<ZJNovelAd> loadListener;
    public ZJNovelAdInteractionListener interactionListener;

    public NovelAd(RequestLoader.LoadListener<ZJNovelAd> loadListener, AdSlotConfig config) {
        this.loadListener = loadListener;
        this.config = config;
    }

    @Override
    public View getAdView(final Activity activity) {
        final Uri book = Uri.parse(config.params.optString("url"));
        TextView entry = new TextView(activity);
        entry.setText(book.getLastPathSegment());
        entry.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Runs on every attach, so a view that is removed and added again reports another
                // show.
                AdReporter.report(config, 2, 0, null);
                if (interactionListener != null) {
                    interactionListener.onNovelAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onNovelAdClick();
                }
                // The listener is told before the reader opens; the intent carries the book Uri as
                // its data.
                ReaderManager.getInstance(activity).openFBReader(activity, new Intent(Intent.ACTION_VIEW, book), false);
            }
        });
        return entry;
    }

    @Override
    public void onDestroy() {
        interactionListener = null;
    }

    @Override
    public void setInteractionListener(ZJNovelAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public AdSlotConfig getConfig() {
        return config;
    }

    @Override
    public ZJNovelAd getResult() {
        return this;
    }

    @Override
    public void loadAd() {
        // Called synchronously, so the load listener hears of success before loadAd returns.
        loadListener.onAdLoaded(this);
    }

    @Override
    public boolean isValid() {
        // Always true, so a cache keeps this ad indefinitely.
        return true;
    }
}
