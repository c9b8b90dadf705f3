/*
 * Static helpers for the reader's ad containers: they pick the font-size step nearest the system
 * font scale, empty a container two levels deep, and write ad events to the log under NovelAdStat.
 * The report methods all fold their arguments into a single reportEvent line with the id "819".
 */
package app.novel.text.size;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import app.novel.ad.advert.stats.model.AdType;
import app.novel.ad.advert.stats.model.ClickArea;

/**
 * Helpers of the ad containers in the reader: clearing a container and the ad stats (UBC "819").
 */
public final class AdContainerHelper {
    private static final String TAG = "NovelAdStat";

    private AdContainerHelper() {
    }

    /**
     * The index in FontScales.scales of the scale nearest to the system's font scale: 0 small,
     * 1 medium, 2 large, 3 extra large.
     */
    public static int getFontSizeIndex() {
        // Read from the system resources, so it follows the device's font setting.
        float scale = Resources.getSystem().getConfiguration().fontScale;
        int index = 0;
        for (int i = 1; i < FontScales.scales.length; i++) {
            // Because the comparison is strict, a tie keeps the earlier index, so a scale equally
            // far from two entries picks the lower index.
            if (Math.abs(FontScales.scales[i] - scale) < Math.abs(FontScales.scales[index] - scale)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Takes every view out of the container and frees the ones that are groups themselves.
     */
    public static void clear(ViewGroup container) {
        if (container == null) {
            return;
        }
        // Each child group's own views are removed first, one level deep only; anything deeper
        // stays attached to its own parent.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ViewGroup) {
                ((ViewGroup) child).removeAllViews();
            }
        }
        container.removeAllViews();
    }

    public static void reportEvent(String id, String type, String value, String page, String from, String source,
                                   HashMap<String, String> ext) {
        // A null ext leaves off the trailing map; for example, reportAdClick("reader", t, a, "x")
        // logs "819 click/<t.value>/<a.value>/reader/x".
        Log.i(TAG, id + " " + type + "/" + value + "/" + page + "/" + from + "/" + source + (ext == null ? "" : " " + ext));
    }

    public static void reportAdClick(String from, AdType adType, ClickArea area, String extra) {
        reportEvent("819", "click", adType.value, area.value, from, extra, null);
    }

    public static void reportLastPageEvent(String key, String type, String from, String page, String source, int position,
                                           String slot, String extension) {
        // source, position, slot and extension are joined with slashes into the single source
        // field.
        reportEvent("819", type, key, page, from, source + "/" + position + "/" + slot + "/" + extension, null);
    }

    public static void reportVideoButtonClick(int adType, String from, String slot, String action, String page) {
        reportEvent("819", "click", "videobutton_" + adType, page, from, slot + "/" + action, null);
    }
}
