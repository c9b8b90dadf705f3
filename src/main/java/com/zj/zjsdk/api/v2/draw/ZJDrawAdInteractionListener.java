/*
 * Render result, exposure and click callbacks for one draw ad; success hands over the rendered
 * view.
 */
package com.zj.zjsdk.api.v2.draw;

import android.view.View;

public interface ZJDrawAdInteractionListener {

    void onDrawAdRenderSuccess(View view);

    void onDrawAdRenderFailed(int code, String msg);

    void onDrawAdShow();

    void onDrawAdClick();
}
