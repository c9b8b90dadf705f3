/*
 * Converts density-independent pixels to screen pixels: 8 dp at density 2.0 gives 16.0.
 */
package com.garlaren.dsp.internal.device;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
