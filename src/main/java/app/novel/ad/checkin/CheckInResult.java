/*
 * Reads the check-in answer's data object; optInt makes a missing or non-numeric field 0 instead
 * of failing.
 */
package app.novel.ad.checkin;

import org.json.JSONObject;

/**
 * A check-in's answer: the coins it gave, the coin balance and the days checked in in a row.
 */
public class CheckInResult {
    public final int coins;
    public final int balance;
    public final int days;

    public CheckInResult(JSONObject data) {
        coins = data.optInt("coins");
        balance = data.optInt("balance");
        days = data.optInt("days");
    }
}
