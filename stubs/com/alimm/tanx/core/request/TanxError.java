// Stand-in for a Tanx error.
package com.alimm.tanx.core.request;

public class TanxError {
    private final int code;
    private final String message;

    public TanxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
