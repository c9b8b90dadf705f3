/*
 * Maps the unlock answer onto the callback. Success needs errno 0 and a data object; otherwise the
 * failure message is the server's errmsg, the parse exception's text or the network error's text.
 * It never reports through CheckInManager.
 */
package app.novel.ad.checkin;

import org.json.JSONObject;

import app.novel.ad.util.net.request.NetworkRequest;

/**
 * Reads the unlock answer ({"errno": 0, "data": {...}}, or an errno and "errmsg").
 */
public class UnlockRequestListener implements NetworkRequest.Listener {
    public final CheckInManager manager;
    public final ResultCallback<UnlockResult> callback;

    public UnlockRequestListener(CheckInManager manager, ResultCallback<UnlockResult> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(String body) {
        // With no callback there is nobody to tell, so the body is not even parsed.
        if (callback == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("errno", -1) == 0 && json.optJSONObject("data") != null) {
                callback.onSuccess(new UnlockResult(json.getJSONObject("data")));
            } else {
                // optString gives an empty message when errmsg is absent.
                callback.onFailure(json.optString("errmsg"));
            }
        } catch (Exception e) {
            callback.onFailure(e.toString());
        }
    }

    @Override
    public void onError(Exception error) {
        if (callback != null) {
            callback.onFailure(error.toString());
        }
    }
}
