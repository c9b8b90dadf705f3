/*
 * Downloads with Http.get on Http.EXECUTOR, decodes on that same thread, and posts only the
 * drawable work to Http.MAIN. Both runnables hold the context and the ImageView until the download
 * ends. Errors on the worker thread go to ErrorLogger and are never reported to the caller.
 */
package com.garlaren.dsp.open;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.garlaren.dsp.internal.device.DensityUtils;
import com.garlaren.dsp.internal.device.ErrorLogger;
import com.garlaren.dsp.internal.net.Http;

/**
 * Loads an image from a URL into an ImageView: fetched and decoded off the main thread, then set
 * with its corners rounded by radius dp. A failed load leaves the view as it was.
 */
public class IPDGlideHelper {
    public static void loadImageRoundedCorners(final Context context, final ImageView imageView, final String url, final int radius) {
        Http.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = Http.get(url);
                    // decodeByteArray returns null for bytes it cannot decode, and then nothing is
                    // posted. A null data array throws here and is caught below.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        return;
                    }
                    Http.MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            // radius is given in dp and converted by DensityUtils.dpToPx on each
                            // load.
                            drawable.setCornerRadius(DensityUtils.dpToPx(context, radius));
                            imageView.setImageDrawable(drawable);
                        }
                    });
                } catch (Throwable t) {
                    // Catching Throwable also covers errors such as OutOfMemoryError while
                    // decoding. An exception inside the posted runnable happens later, on
                    // Http.MAIN, and is not caught here.
                    ErrorLogger.report(t);
                }
            }
        });
    }
}
