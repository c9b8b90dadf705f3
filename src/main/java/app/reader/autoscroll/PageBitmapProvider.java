/*
 * Supplies page bitmaps by PageIndex for the page animation to draw.
 */
package app.reader.autoscroll;

import android.graphics.Bitmap;

import reader.ui.text.engine.page.PageIndex;

/**
 * Gives the page animation the bitmaps of the page shown and of the pages before and after it.
 */
public interface PageBitmapProvider {
    Bitmap getBitmap(PageIndex index);
}
