/*
 * Callbacks for one template ad: rendered view, exposure, click, close and show failure.
 */
package com.zj.zjsdk.api.v2.express;

import android.view.View;

public interface ZJNativeExpressAdInteractionListener {

    void onNativeExpressAdRenderSuccess(View view);

    void onNativeExpressAdShow();

    void onNativeExpressAdClick();

    void onNativeExpressAdClose();

    void onNativeExpressAdShowError(int code, String msg);
}
