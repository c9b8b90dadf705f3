// Stand-in for the Qumeng request: answers with one plain ad made from the slot.
package com.qumeng.advlib.core;

public class IMultiAdRequest {
    public void invokeADV(AdRequestParam param) {
        param.listener.onADLoaded(new IMultiAdObject(param.adslotID));
    }
}
