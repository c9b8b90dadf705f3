/*
 * Builds an unlock POST body from the common uid and ts parameters, which ReaderUtils wraps as
 * {"novel": {...}}. The chapter's price, book id, chapter id and batch are then added to that same
 * inner object.
 */
package app.novel.ad.checkin;

import org.json.JSONException;
import org.json.JSONObject;

import app.novel.ad.util.AdUtils;
import app.novel.ad.util.common.ReaderUtils;
import app.novel.ad.util.net.request.NetworkRequest;

/**
 * Unlocks a chapter of a book for its price in coins; batch names a batch purchase.
 */
public class UnlockRequest extends NetworkRequest {
    public final int chapterPrice;
    public final long gid;
    public final String cid;
    public final String batch;

    public UnlockRequest(int chapterPrice, long gid, String cid, String batch) {
        this.chapterPrice = chapterPrice;
        this.gid = gid;
        this.cid = cid;
        this.batch = batch;
    }

    @Override
    public String getPath() {
        return "/unlock";
    }

    @Override
    public String getBody() {
        try {
            // getBody is called while the request is being posted, so ts carries the send time and
            // not the construction time.
            JSONObject json = new JSONObject(ReaderUtils.buildRequestJson(AdUtils.getParams()));
            JSONObject novel = json.getJSONObject("novel");
            novel.put("chapter_price", chapterPrice);
            novel.put("gid", gid);
            novel.put("cid", cid);
            novel.put("batch", batch);
            return json.toString();
        } catch (JSONException e) {
            // A JSON error becomes unchecked here; since it is thrown inside post, NetworkRequest
            // passes it to the listener's onError.
            throw new IllegalStateException(e);
        }
    }
}
