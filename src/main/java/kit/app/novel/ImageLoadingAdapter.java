/*
 * Callbacks for one image load: subclasses must handle completion, while failure has an empty
 * default.
 */
package kit.app.novel;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hears the end of an image load for a view; loads that fail are ignored unless overridden.
 */
public abstract class ImageLoadingAdapter {
    public abstract void onLoadingComplete(String imageUri, View view, Bitmap bitmap);

    public void onLoadingFailed(String imageUri, View view) {
    }
}
