/*
 * Contract for a cancellable image load that returns the decoded bitmap for a given context.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads one image; load runs off the main thread.
 */
public interface BitmapLoader {
    Bitmap load(Context context);

    void cancel(boolean mayInterrupt);
}
