/*
 * An immutable code and message pair that the SDK passes to ad listeners when loading or showing
 * fails.
 */
package com.zj.zjsdk.ad;

/**
 * An error of the SDK or of an ad: its code (e.g. 999001 init failed, 992012 no activity) and
 * message.
 */
public class ZjAdError {
    private final int errorCode;
    private final String errorMsg;

    public ZjAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
