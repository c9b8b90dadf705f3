/*
 * setImageUrl builds a WebImageLoader and a fallback-aware callback and passes them to setImage.
 * setImage cancels the previous loader, runs the new one on a shared pool and hands the bitmap to
 * the callback on the main thread. currentLoader marks the newest request, so a late result from a
 * replaced loader is dropped. setImage must be called on the main thread, where currentLoader is
 * read and written without locking.
 */
package com.baidu.searchbox.novel.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.image.loader.BitmapCallback;
import app.image.loader.BitmapCallbackWithFallback;
import app.image.loader.BitmapLoader;
import app.image.loader.WebImageLoader;
import app.novel.sdk.common.image.loader.context.AppContextHolder;

/**
 * An ImageView that shows an image from the web, loaded off the main thread through the shared
 * cache; a new url cancels the load of the last one.
 */
public class SmartImageView extends ImageView {
    /**
     * Shared by all instances: at most four loads run at once and the rest wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    private BitmapLoader currentLoader;

    public SmartImageView(Context context) {
        this(context, null);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppContextHolder.init(context);
    }

    /**
     * Shows the image of the url; when it cannot be had, the fallback resource if one is given.
     */
    public void setImageUrl(String url, Integer fallbackResource) {
        setImage(new WebImageLoader(url), new BitmapCallbackWithFallback(this, fallbackResource));
    }

    public void setImage(final BitmapLoader loader, final BitmapCallback callback) {
        if (currentLoader != null) {
            // Cancelling may not stop a load already running; the identity check below drops its
            // result anyway.
            currentLoader.cancel(true);
        }
        currentLoader = loader;
        final Context context = getContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. The bitmap may be null and is passed on as is.
                final Bitmap bitmap = loader.load(context);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the newest request reaches the callback. If urls A then B are set
                        // quickly, A's bitmap arrives after B became current and is ignored.
                        // Clearing currentLoader leaves nothing for the next setImage to cancel.
                        if (currentLoader == loader) {
                            currentLoader = null;
                            callback.onBitmapLoaded(bitmap);
                        }
                    }
                });
            }
        });
    }
}
