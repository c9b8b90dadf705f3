/*
 * Reads the context's display metrics on each call to convert dp to pixels and to give the screen
 * size in pixels or dp.
 */
package com.zj.zjsdkplug.internal.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px for the ad views.
 */
public class DensityUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * metrics(context).density + 0.5F);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        // 1080 px at density 2.75 is 392.7, plus 0.5 truncates to 393 dp.
        return (int) (metrics(context).widthPixels / metrics(context).density + 0.5F);
    }
}
