/*
 * Hands the URL to the shared ImageLoader and reacts in its callback: a listener, if set, takes
 * over both results; otherwise a loaded bitmap is shown and a failure does nothing.
 */
package com.baidu.searchbox.noveladapter.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.app.novel.host.media.BitmapCallback;
import app.novel.ad.base.imageloader.ImageLoader;
import kit.app.novel.ImageLoadingAdapter;

/**
 * An image view that shows the image of a URL; an optional listener hears when it loaded.
 */
public class NovelContainerImageView extends ImageView {
    public ImageLoadingAdapter loadingListener;

    public NovelContainerImageView(Context context) {
        super(context);
    }

    public NovelContainerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(final String url) {
        // A null or empty URL starts no load and keeps the current image.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().loadImage(getContext(), url, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // With a listener set, the view does not set the bitmap itself; showing it is up
                // to the listener.
                if (loadingListener != null) {
                    loadingListener.onLoadingComplete(url, NovelContainerImageView.this, bitmap);
                } else {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadFailed() {
                // Without a listener, a failed load leaves the previous image in place.
                if (loadingListener != null) {
                    loadingListener.onLoadingFailed(url, NovelContainerImageView.this);
                }
            }
        });
    }
}
