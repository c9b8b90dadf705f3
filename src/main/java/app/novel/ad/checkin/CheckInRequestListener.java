/*
 * Turns the raw check-in answer into a CheckInResult for the callback, and hands every other
 * outcome to CheckInManager.reportCheckInFailure. NetworkRequest calls it on its worker thread, so
 * the callback runs on that thread too.
 */
package app.novel.ad.checkin;

import org.json.JSONObject;

import java.util.HashMap;

import app.novel.ad.util.net.request.NetworkRequest;
import app.novel.text.size.AdContainerHelper;

/**
 * Reads the check-in answer ({"errno": 0, "data": {...}}): success goes to the callback, anything
 * else is reported as a failed check-in.
 */
public class CheckInRequestListener implements NetworkRequest.Listener {
    public final CheckInManager manager;
    public final ResultCallback<CheckInResult> callback;
    public final boolean isImmerse;

    public CheckInRequestListener(CheckInManager manager, ResultCallback<CheckInResult> callback, boolean isImmerse) {
        this.manager = manager;
        this.callback = callback;
        this.isImmerse = isImmerse;
    }

    @Override
    public void onResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // Success needs both errno 0 and a data object. A missing errno reads as -1, so such
            // an answer fails; for example {"errno":0} with no data falls through to the failure
            // report.
            if (json.optInt("errno", -1) == 0 && json.optJSONObject("data") != null) {
                // The success event is reported before the callback runs, and its last label
                // separates immersive check-ins from plain ones.
                AdContainerHelper.reportEvent("819", "click", "qiandao", "encouragead", "novel",
                        isImmerse ? "immerse_success" : "success", (HashMap) null);
                if (callback != null) {
                    callback.onSuccess(new CheckInResult(json.getJSONObject("data")));
                }
                // Returning here keeps a success from also reaching the failure report below.
                return;
            }
        } catch (Exception ignored) {
            // An unreadable answer counts as a failed check-in.
        }
        manager.reportCheckInFailure(callback);
    }

    @Override
    public void onError(Exception error) {
        manager.reportCheckInFailure(callback);
    }
}
