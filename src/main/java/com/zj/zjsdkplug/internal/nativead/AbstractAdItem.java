/*
 * Base of the native ads. Each item makes its own AdCallback with ad type 7 and no listener, so a
 * show or an error only produces a report and a click produces nothing. The price set after
 * loading lives in that callback's ecpm. onDestroy drops the callback, after which every reporting
 * method does nothing.
 */
package com.zj.zjsdkplug.internal.nativead;

import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdVideoListener;
import com.zj.zjsdkplug.internal.loader.AdCallback;

/**
 * 原生自渲染广告基类：上报展示、点击和错误，保存出价与视频监听。
 */
public abstract class AbstractAdItem extends ZJNativeAd {

    public AdCallback reporter;
    public ZJNativeAdVideoListener videoListener;

    public AbstractAdItem(AbstractAdLoader loader) {
        this.reporter = new AdCallback(loader.startTime, 7, loader.slotId, null, loader.slotConfig, null, 0);
    }

    /**
     * 出价（分），未设置时为 0
     */
    public final void setPrice(int price) {
        if (reporter != null) {
            reporter.ecpm = price;
        }
    }

    @Override
    public final int getECPM() {
        // A negative price reads as 0 (a stored -5 gives 0), and after onDestroy the result is
        // always 0.
        return reporter != null ? Math.max(0, reporter.ecpm) : 0;
    }

    @Override
    public final void win(int price) {
    }

    @Override
    public final void lose(int price, String reason, String winner) {
    }

    public void onAdShow() {
        if (reporter != null) {
            reporter.show();
        }
    }

    public void onAdClick() {
        if (reporter != null) {
            reporter.click();
        }
    }

    public final void notifyError(int code, String msg) {
        if (reporter != null) {
            reporter.showError(code, msg);
        }
    }

    @Override
    public void onDestroy() {
        reporter = null;
        videoListener = null;
    }
}
