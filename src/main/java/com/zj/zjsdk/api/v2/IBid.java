/*
 * Price and auction-result hooks shared by the draw, template and native ad types.
 */
package com.zj.zjsdk.api.v2;

/**
 * An ad with a price the app can bid against: its eCPM in cents, and the app's own auction result.
 */
public interface IBid {
    int getECPM();

    void win(int price);

    void lose(int price, String reason, String winner);
}
