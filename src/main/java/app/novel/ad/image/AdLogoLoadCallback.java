/*
 * Puts a loaded bitmap on the view given at construction. An ImageView gets it as its image, any
 * other view gets it as a background drawable built with the given resources, and a null view is
 * skipped.
 */
package app.novel.ad.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import app.app.novel.host.media.BitmapCallback;

/**
 * Shows a loaded logo on its view: as the image of an ImageView, else as the background.
 * A failed load keeps the view's local placeholder.
 */
public class AdLogoLoadCallback implements BitmapCallback {
    public final AdLogoLoader loader;
    public final View view;
    public final Resources resources;

    public AdLogoLoadCallback(AdLogoLoader loader, View view, Resources resources) {
        this.loader = loader;
        this.view = view;
        this.resources = resources;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else if (view != null) {
            // Building the BitmapDrawable with the resources lets it take the screen density into
            // account.
            view.setBackground(new BitmapDrawable(resources, bitmap));
        }
    }

    @Override
    public void onLoadFailed() {
    }
}
