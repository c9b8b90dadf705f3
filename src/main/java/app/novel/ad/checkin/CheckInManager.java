/*
 * Sends check-in and chapter-unlock network requests, and reports check-in failure, through one
 * shared, lazily created instance. Each request method builds a request object and attaches a
 * listener that holds this manager and the caller's callback. It then executes the request, so
 * results reach the caller only through that listener.
 */
package app.novel.ad.checkin;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.novel.text.size.AdContainerHelper;
import app.novel.ad.util.AdUtils;
import app.novel.ad.util.common.ReaderUtils;
import app.novel.ad.util.net.request.NetworkRequest;

public class CheckInManager {
    public static CheckInManager instance;

    public void requestUnlock(int chapterPrice, long gid, String cid, String batch, final ResultCallback<UnlockResult> callback){
        NetworkRequest request = new UnlockRequest(chapterPrice, gid, cid, batch);
        // The listener is attached before execute, so the response has a handler that forwards to
        // callback.
        request.listener = new UnlockRequestListener(this, callback);
        request.execute();
    }

    /**
     * This is a double-checked null test inside an already synchronized method. The first call
     * creates the instance, and later calls return that same object.
     */
    public static synchronized CheckInManager getInstance() {
        if (instance == null) {
            synchronized (CheckInManager.class) {
                if (instance == null) {
                    instance = new CheckInManager();
                }
            }
        }
        return instance;
    }

    public void submitCheckIn(final ResultCallback<CheckInResult> callback, int price, String fromAction, String from, final boolean isImmerse) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(ReaderUtils.buildRequestJson(new StringBuilder().append(AdUtils.getParams()).toString()));
            // A negative price leaves chapter_price out of the payload, while zero is still sent.
            if (price >= 0) {
                jsonObject.optJSONObject("novel").put("chapter_price", price);
            }
            if (!TextUtils.isEmpty(fromAction)) {
                jsonObject.optJSONObject("novel").put("fromaction", fromAction);
            }
            if (!TextUtils.isEmpty(from)) {
                jsonObject.put("from", from);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkRequest request = new CheckInRequest(jsonObject == null ? ReaderUtils.buildRequestJson(new StringBuilder().append(AdUtils.getParams()).toString()) : jsonObject.toString(), isImmerse);
        request.listener = new CheckInRequestListener(this, callback, isImmerse);
        request.execute();
    }

    /**
     * 上報打卡失敗
     */
    public final void reportCheckInFailure(ResultCallback<CheckInResult> callback){
        // A null callback is allowed. The failure stats event below is sent either way, and the
        // callback gets an empty message.
        if (callback != null) {
            callback.onFailure("");
        }
        AdContainerHelper.reportEvent("819", "click", "qiandao", "encouragead", "novel", "fail", (HashMap) null);

    }
}
