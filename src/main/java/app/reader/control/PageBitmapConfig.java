/*
 * ARGB_8888 uses 4 bytes a pixel: a 1080×1920 page takes 8,294,400 bytes.
 */
package app.reader.control;

import android.graphics.Bitmap;

/**
 * The pixel format of the page bitmaps the scroll list draws.
 */
public final class PageBitmapConfig {

    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private PageBitmapConfig() {
    }
}
