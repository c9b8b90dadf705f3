/*
 * Builds Gateway$Log records and reports them through SearchService.reportLog. SDK events start
 * from newBaseLog, which stamps time, session, client, uid, pid and device id. Logs sent by the
 * page arrive through trackData and are copied, with gaps filled by fillMissingFields. Both paths
 * then get fillDeviceInfo and go to sendLog, whose reply updates ParamsHolder and may end the
 * search through AggregateSearch.
 */
package app.search.stats;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import util.Logger;

import com.aggregate.searchlibrary.Gateway$CallbackResult;
import com.aggregate.searchlibrary.Gateway$Log;
import com.aggregate.searchlibrary.Gateway$ReportLogReply;
import com.aggregate.searchlibrary.Gateway$ReportLogRequest;
import com.aggregate.searchlibrary.GuideType;
import com.aggregate.searchlibrary.LogType;
import com.aggregate.searchlibrary.PageType;
import com.aggregate.searchlibrary.main.AggregateSearch;

import api.SearchService;

import util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
    // 毫秒转换为秒，保留 2 位小数
    private static double toRoundedSeconds(long millis) {
        // Example: 1234 ms gives 1.234 * 100 = 123.4, which rounds to 123 and divides back to 1.23
        // seconds.
        return Math.round(millis / 1000.0F * 100.0) / 100.0;
    }

    private static long currentTimeSeconds() {
        // Integer division truncates, so 1999 ms counts as 1 second.
        return System.currentTimeMillis() / 1000;
    }

    private static Gateway$Log.Builder newBaseLog(Context context) {
        long currentTimeSeconds = currentTimeSeconds();
        Gateway$Log.Builder builder = Gateway$Log.newBuilder();
        builder.setTimestamp(currentTimeSeconds);
        String sessionId = SettingStore.getInstance().sessionId;
        // Null or empty store values become an empty string, so the builder setter never receives
        // null.
        builder.setSessionId(TextUtils.isEmpty(sessionId) ? "" : sessionId);
        String clientId = SettingStore.getInstance().clientId;
        builder.setClientId(TextUtils.isEmpty(clientId) ? "" : clientId);
        builder.setUid(ParamsHolder.getUid());
        builder.setPid(ParamsHolder.getPid());
        builder.setDeviceId(DeviceInfo.getDeviceId(context));
        return builder;
    }

    /**
     * Client id, session id, device id and timestamp are filled only when the page left them empty
     * or zero. Pid and uid are always replaced with ParamsHolder's values.
     */
    private static void fillMissingFields(Context context, Gateway$Log.Builder builder) {
        if (TextUtils.isEmpty(builder.getClientId())) {
            String clientId = SettingStore.getInstance().clientId;
            builder.setClientId(TextUtils.isEmpty(clientId) ? "" : clientId);
        }

        if (TextUtils.isEmpty(builder.getSessionId())) {
            String sessionId = SettingStore.getInstance().sessionId;
            builder.setSessionId(TextUtils.isEmpty(sessionId) ? "" : sessionId);
        }

        builder.setPid(ParamsHolder.getPid());
        builder.setUid(ParamsHolder.getUid());

        if (TextUtils.isEmpty(builder.getDeviceId())) {
            builder.setDeviceId(DeviceInfo.getDeviceId(context));
        }

        if (builder.getTimestamp() == 0) {
            builder.setTimestamp(currentTimeSeconds());
        }
    }

    private static void sendLog(Context context, Gateway$Log log) {
        if (Logger.isLoggable()) {
            Logger.i("AGS.SearchStats", "ReportLog Log=" + log);
        }

        // Logs whose type is LogType_ are dropped here and never sent.
        if (log.getType() == LogType.LogType_) {
            if (Logger.isLoggable()) {
                Logger.i("AGS.SearchStats", "Log type is not define");
            }
            return;
        }

        Gateway$ReportLogRequest req = Gateway$ReportLogRequest.newBuilder().setLog(log).build();

        SearchService.reportLog(context, req, (Gateway$ReportLogReply rsp) -> {
            if (Logger.isLoggable()) {
                Logger.i("AGS.SearchStats", "ReportLogReply=" + rsp);
            }
            if (rsp != null) {
                ParamsHolder.setFinished(rsp.getFinished());
                // Counts the set bits of deepReadingTodo. For example, binary 1011 has three set
                // bits, so the deep-reading count becomes 3.
                ParamsHolder.setDeepReadingCount(Long.bitCount(rsp.getDeepReadingTodo()));
                if (rsp.hasCallbackResult()) {
                    Gateway$CallbackResult callbackResult = rsp.getCallbackResult();
                    // finishSearch fires only when the reply reports success and count equals
                    // limit. For example, count 5 with limit 5 ends the search, while 4 of 5 does
                    // nothing. A JSON error skips the call silently.
                    if (callbackResult != null && callbackResult.getSuccess() && callbackResult.getCount() == callbackResult.getLimit()) {
                        try {
                            JSONObject result = new JSONObject();
                            result.put("success", callbackResult.getSuccess());
                            result.put("count", callbackResult.getCount());
                            result.put("limit", callbackResult.getLimit());
                            result.put("done", callbackResult.getDone());
                            AggregateSearch.getInstance().finishSearch(result.toString());
                        } catch (JSONException e) {
                            // donothing
                        }
                    }
                }
            }
        });
    }

    public static void reportDeepReadingMatched(Context context, String keyword) {
        Gateway$Log.Builder builder = newBaseLog(context);
        builder.setType(LogType.LogTypeDeepReadingMatched);
        builder.setKeyword(keyword);
        builder.setPageType(PageType.PageTypeSearchResult);
        fillDeviceInfo(context, builder);
        sendLog(context, builder.build());
    }

    public static void reportKeywordPageLeave(Context context, String keyword, long duration) {
        reportLeavePage(context, keyword, PageType.PageTypeKeyword, duration);
    }

    private static void reportEnterPage(Context context, String keyword, PageType page) {
        Gateway$Log.Builder builder = newBaseLog(context);
        builder.setType(LogType.LogTypeEnterPage);
        builder.setPageType(page);
        builder.setKeyword(keyword);
        fillDeviceInfo(context, builder);
        sendLog(context, builder.build());
    }

    /**
     * duration is in milliseconds and is sent as seconds rounded to two decimals.
     */
    private static void reportLeavePage(Context context, String keyword, PageType page, long duration) {
        Gateway$Log.Builder builder = newBaseLog(context);
        builder.setType(LogType.LogTypeLeavePage);
        builder.setPageType(page);
        builder.setDuration(toRoundedSeconds(duration));
        builder.setKeyword(keyword);
        fillDeviceInfo(context, builder);
        sendLog(context, builder.build());
    }

    /**
     * Overwrites device id, brand, OS version, app version, SDK version and network type, even on
     * logs sent by the page. extra is set only when ParamsHolder has a non-empty value; otherwise
     * the log keeps its own extra.
     */
    private static void fillDeviceInfo(Context context, Gateway$Log.Builder builder) {
        builder.setDeviceId(DeviceInfo.getDeviceId(context));
        builder.setBrand(Build.BRAND);
        builder.setOsVersion(Build.VERSION.RELEASE);
        builder.setAppVersion(DeviceInfo.getAppVersion(context));
        // Same constant that BaseJsInterface.getSdkVersion returns to the page.
        builder.setSdkVersion(String.valueOf(18L));
        builder.setNetworkType(DeviceInfo.getNetworkType(context));
        String extra = ParamsHolder.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            builder.setExtra(extra);
        }
    }

    public static void trackData(Context context, Gateway$Log log) {
        if (Logger.isLoggable()) {
            Logger.i("AGS.SearchStats", "trackData, Log=" + log);
        }

        // A null log is ignored. Any exception while filling or sending is caught and logged, so
        // trackLog's caller never sees it.
        if (log == null) {
            return;
        }

        try {
            Gateway$Log.Builder builder = Gateway$Log.newBuilder(log);
            fillMissingFields(context, builder);
            fillDeviceInfo(context, builder);
            sendLog(context, builder.build());
        } catch (Exception e) {
            Logger.e("AGS.SearchStats", "uploadLoadData failed ：" + e);
        }
    }

    public static void reportDisplayGuide(Context context, String keyword) {
        Gateway$Log.Builder builder = newBaseLog(context);
        builder.setType(LogType.LogTypeDisplayGuide);
        builder.setKeyword(keyword);
        builder.setGuideType(GuideType.GuideTypeDeepReading);
        fillDeviceInfo(context, builder);
        sendLog(context, builder.build());
    }

    public static void reportSearchResultLeave(Context context, String keyword, long duration) {
        reportLeavePage(context, keyword, PageType.PageTypeSearchResult, duration);
    }

    public static void reportSearchResultEnter(Context context, String keyword) {
        reportEnterPage(context, keyword, PageType.PageTypeSearchResult);
    }
}
