/*
 * Reads the unlock data object; a missing cid becomes an empty string and a missing balance
 * becomes 0.
 */
package app.novel.ad.checkin;

import org.json.JSONObject;

/**
 * A chapter unlock's answer: the chapter id and the coin balance left.
 */
public class UnlockResult {
    public final String cid;
    public final int balance;

    public UnlockResult(JSONObject data) {
        cid = data.optString("cid");
        balance = data.optInt("balance");
    }
}
