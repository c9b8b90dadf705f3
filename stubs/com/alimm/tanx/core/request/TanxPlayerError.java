// Stand-in for a Tanx player error.
package com.alimm.tanx.core.request;

public class TanxPlayerError extends TanxError {
    public int what;
    public int extra;

    public TanxPlayerError(int what, int extra) {
        super(what, "player error " + what + "|" + extra);
        this.what = what;
        this.extra = extra;
    }
}
