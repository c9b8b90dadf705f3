/*
 * Settings the app passes in at init; they configure the SDK before any server config arrives.
 */
package com.zj.zjsdkplug.internal.config;

/**
 * What the app gives at init: its app id and key, debug log, channel and ad mode.
 */
public class InitConfig {
    public String appId;
    public String appKey;
    public boolean debugEnabled;
    public int channel;
    /** 1 turns programmatic ads off, as ZjSdk.setProgrammaticState. */
    public int adMode;
}
