package com.garlaren.dsp.internal.core;

import android.content.Context;

/**
 * The SDK's process-wide state: the application context and app id given to Dsp.init, and the
 * WeChat open id a host may set.
 */
public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    private volatile Context context;
    private volatile String appId;
    private volatile String wxOpenId;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }
}
