// Stand-in for the GDT native loader: loadData answers with one plain ad made from the slot.
package com.qq.e.ads.nativ;

import android.content.Context;

import java.util.Collections;

public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMaxVideoDuration(int seconds) {
    }

    /**
     * This ignores count and answers at once, unlike GDT's network load.
     */
    public void loadData(int count) {
        listener.onADLoaded(Collections.singletonList(new NativeUnifiedADData(posId)));
    }
}
