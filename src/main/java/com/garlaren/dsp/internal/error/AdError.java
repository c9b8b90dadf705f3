/*
 * Builds the SDK's error values: each factory returns a new AdError with a fixed code from 40001
 * to 40007 and its message. requestFailed and playFailed add the caller's details to the message.
 */
package com.garlaren.dsp.internal.error;

/**
 * An error code with its message, as handed to the ad listeners.
 */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError noContext() {
        return new AdError(40001, "Context为空");
    }

    public static AdError noContainer() {
        return new AdError(40002, "广告容器为空");
    }

    public static AdError unsupportedAdType() {
        return new AdError(40003, "不支持的广告类型");
    }

    public static AdError noServer() {
        return new AdError(40004, "未配置广告服务地址");
    }

    public static AdError requestFailed(String reason) {
        return new AdError(40005, "广告请求失败:" + reason);
    }

    public static AdError noAd() {
        return new AdError(40006, "无广告返回");
    }

    /**
     * For what 1 and extra "x", the message ends in "1|x".
     */
    public static AdError playFailed(int what, String extra) {
        return new AdError(40007, "视频播放失败:" + what + "|" + extra);
    }
}
