/*
 * Static helpers for the reader's inline ad: a null-safe walk to its first ad data, a shared show
 * state, and report calls that all write log lines under the tag "adinside".
 */
package app.app.novel.ad;

import android.content.Context;

import java.util.List;

import app.ad.info.AdData;
import app.ad.info.AdUnit;
import app.app.novel.host.app.core.AdShowState;
import app.app.novel.util.core.AdLog;
import app.novel.sdk.util.device.DeviceCheck;
import novel.app.core.shelf.model.AdInfo;

/**
 * Helpers of the in-reader ad: its first ad data, its show state and its reports.
 */
public final class AdInsideHelper {
    /**
     * volatile, so a state set on one thread is seen by readers on others; updateShowState writes
     * it and logs the change.
     */
    public static volatile AdShowState showState;

    private AdInsideHelper() {
    }

    /**
     * The first data of the first unit, or null.
     */
    public static AdData getAdData(AdInfo adInfo) {
        // Each level may be missing; any null or empty step returns null rather than throwing.
        if (adInfo == null || adInfo.block == null || adInfo.block.units == null || adInfo.block.units.isEmpty()) {
            return null;
        }
        AdUnit unit = adInfo.block.units.get(0);
        if (unit == null) {
            return null;
        }
        List<AdData> datas = unit.datas;
        return datas == null || datas.isEmpty() ? null : datas.get(0);
    }

    public static void updateShowState(AdShowState state) {
        showState = state;
        AdLog.info("adinside", "show state " + state);
    }

    public static void reportError(String reason) {
        AdLog.info("adinside", "error " + reason);
    }

    public static void reportIllegalShow() {
        // Logged through reportEvent as "show illegal".
        reportEvent("show", "illegal");
    }

    public static void reportEvent(String type, String value) {
        AdLog.info("adinside", type + " " + value);
    }

    /**
     * The page colour behind the ad: dark at night, light by day.
     */
    public static int getBackgroundColor(Context context) {
        return DeviceCheck.check() ? 0xFF1F1F1F : 0xFFF5F1E8;
    }
}
