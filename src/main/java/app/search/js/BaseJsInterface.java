/*
 * Bridges a WebView page to the search SDK. Page script can read the pid, uid, extra and stored
 * setting, send logs to StatsReporter, and ask the host to reload or finish through the JsCallback
 * given to setCallback. fetchKeywords is the only asynchronous path. It fetches a setting on
 * BackgroundExecutor, may store it, and then hands an encoded, reduced copy back to the page as a
 * formatted script call that the callback runs.
 */
package app.search.js;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import util.BackgroundExecutor;
import util.JsFormatter;
import util.Logger;
import util.ByteCodec;

import com.aggregate.searchlibrary.Gateway$Log;
import com.aggregate.searchlibrary.Gateway$Setting;

import bridge.WebBridgeBase;
import api.SearchService;
import app.search.stats.ParamsHolder;
import app.search.stats.SettingStore;
import app.search.stats.StatsReporter;

import java.util.HashMap;

public abstract class BaseJsInterface extends WebBridgeBase {

    /**
     * Receives reload, finish and script requests. It is null until setCallback is called, and
     * every use checks for null, so calls made before then are dropped.
     */
    protected JsCallback jsCallback;

    public BaseJsInterface(Context context) {
        super(context);
        new HashMap<>();
    }

    /**
     * Copies the setting and clears these fields from the copy: the search, security, feedback,
     * report and callback URLs; the guide, deep-reading, hot-word, dialog and extra configs; the
     * black and white lists; the report interval; and the task limit. Only the remaining fields
     * are encoded for the page. The object handed to SettingStore.save is the uncleared setting.
     */
    private Gateway$Setting completeSetting(Gateway$Setting setting) {
        Gateway$Setting.Builder newSetting = Gateway$Setting.newBuilder(setting);
        newSetting.clearSearchUrl();
        newSetting.clearSecurityUrl();
        newSetting.clearFeedbackUrl();
        newSetting.clearReportUrl();
        newSetting.clearGuideConfig();
        newSetting.clearDeepReadingConfig();
        newSetting.clearHotWordConfig();
        newSetting.clearBlackList();
        newSetting.clearWhiteList();
        newSetting.clearReportInterval();
        newSetting.clearTaskLimit();
        newSetting.clearCallbackUrl();
        newSetting.clearDialogConfig();
        newSetting.clearExtraConfig();
        return newSetting.build();
    }

    public JsCallback getCallback() {
        return jsCallback;
    }

    public void setCallback(JsCallback callback) {
        jsCallback = callback;
    }

    /**
     * SearchJsInterface passes setSettingsConfig=true and HotWordJsInterface passes false, so only
     * the search page refreshes SettingStore. When the fetch callback runs, jsMethod is called
     * with the encoded reduced setting, or with a null argument if no setting came back.
     */
    public void fetchKeywords(final String jsMethod, final boolean setSettingsConfig) {
        if (Logger.isLoggable()) {
            Logger.i("AGS.SearchApi", "getKeywords, jsMethod=" + jsMethod + ", isSetSettingsConfig=" + setSettingsConfig);
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SearchService.fetchSetting(context, ParamsHolder.getPid(), ParamsHolder.getUid(), (Gateway$Setting setting) -> {
                    String arg = null;

                    if (setting != null) {
                        if (setSettingsConfig) {
                            SettingStore.getInstance().save(setting);
                        }
                        arg = ByteCodec.getEncoder().encode(completeSetting(setting).toByteArray());
                    }

                    return executeJsMethod(jsMethod, arg);
                });
            }
        });
    }

    @Override
    protected boolean executeJsMethod(String jsMethod, Object... args) {
        if (Logger.isLoggable()) {
            Logger.i("AGS.SearchApi", "executeJSMethod " + jsMethod);
        }
        // The script reaches the page only through jsCallback.onScriptResult. An empty formatted
        // script or a missing callback returns false instead, and fetchKeywords' fetch callback
        // passes that result on.
        String script = JsFormatter.format(jsMethod, args);
        if (!TextUtils.isEmpty(script) && jsCallback != null) {
            jsCallback.onScriptResult(script);
            return true;
        }
        Logger.e("AGS.SearchApi", "empty jsMethod js listener = " + jsCallback + "; args =" + args);
        return false;
    }

    @JavascriptInterface
    public void finishActivity() {
        if (Logger.isLoggable()) {
            Logger.i("AGS.SearchApi", "finishActivity");
        }

        if (jsCallback != null) {
            jsCallback.onFinish();
        }
    }

    @JavascriptInterface
    public String getExtra() {
        return ParamsHolder.getExtra();
    }

    @JavascriptInterface
    public String getPID() {
        return ParamsHolder.getPid();
    }

    /**
     * Returns the same constant that StatsReporter writes as sdkVersion in every log, so the two
     * must change together.
     */
    @Override
    @JavascriptInterface
    public long getSdkVersion() {
        return 18L;
    }

    @JavascriptInterface
    public String getSettingConfig() {
        if (Logger.isLoggable()) {
            Logger.i("AGS.SearchApi", "getSettingConfig");
        }

        // Returns null when SettingStore holds no config. Otherwise the stored config is encoded
        // with the same ByteCodec encoder that fetchKeywords uses.
        if (SettingStore.getInstance().config != null) {
            byte[] settings = SettingStore.getInstance().config.toByteArray();
            return ByteCodec.getEncoder().encode(settings);
        }

        return null;
    }

    @JavascriptInterface
    public String getUID() {
        return ParamsHolder.getUid();
    }

    @JavascriptInterface
    public void reload() {
        if (jsCallback != null) {
            jsCallback.onReload();
        }
    }

    @JavascriptInterface
    public void trackLog(String base64Log) {
        if (Logger.isLoggable()) {
            Logger.i("AGS.SearchApi", "trackLog: body=" + base64Log);
        }

        // Decoding, parsing and reporting failures are all caught and logged. A malformed string
        // from the page is therefore dropped without throwing back into script.
        try {
            byte[] bytes = ByteCodec.getDecoder().decode(base64Log);
            Gateway$Log log = Gateway$Log.parseFrom(bytes);
            StatsReporter.trackData(context, log);
        } catch (Exception e) {
            Logger.i("AGS.SearchApi", "track: catch a exception " + e);
        }
    }
}
