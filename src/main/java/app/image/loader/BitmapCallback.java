/*
 * Single-method callback written as an abstract class, so implementers extend it rather than
 * implement it.
 */
package app.image.loader;

import android.graphics.Bitmap;

/**
 * Told on the main thread when a BitmapLoader is done; the bitmap is null when none could be had.
 */
public abstract class BitmapCallback {
    public abstract void onBitmapLoaded(Bitmap bitmap);
}
