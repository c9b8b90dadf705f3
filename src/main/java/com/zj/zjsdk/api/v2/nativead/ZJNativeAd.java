/*
 * Base type of self-rendered native ads: the app reads the material through the getters, builds
 * its own views and registers them with registerViewForInteraction inside a ZJNativeAdContainer,
 * binding a video into a container with bindVideoView. Each network's subclass must supply the
 * abstract members, while the shake view, video size and source info have defaults for subclasses
 * that leave them out. The static loadAd overloads send the request to the plugin API, or fail at
 * once when there is none.
 */
package com.zj.zjsdk.api.v2.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.v2.IBid;
import com.zj.zjsdk.sdk.a.PluginLoader;

import java.util.List;

/**
 * 原生自渲染广告
 */
public abstract class ZJNativeAd implements IBid {

    public abstract void registerViewForInteraction(Activity activity, ZJNativeAdContainer container,
                                                    List<View> clickViews, List<View> creativeViews,
                                                    FrameLayout.LayoutParams logoLayoutParams);

    public abstract void bindVideoView(ViewGroup container, ZJNativeAdVideoListener listener, boolean isMute);

    /**
     * 摇一摇视图，渠道不支持时返回 false
     */
    public boolean addShakeView(ViewGroup shakeControlView, int shakeViewWidth, int shakeViewHeight,
                                ShakeViewListener shakeViewListener) {
        // Subclasses able to show a shake view override this; this default adds nothing to
        // shakeControlView.
        return false;
    }

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    public abstract List<String> getImageList();

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    /**
     * @return 1 视频，2 图片，0 未知
     */
    public abstract int getMaterialType();

    public abstract int getVideoDuration();

    public int getVideoWidth() {
        // Default 0 for subclasses that do not report the video size; getVideoHeight works the
        // same way.
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public abstract String getActionButtonText();

    public abstract String getDownloadCount();

    public abstract float getAppScore();

    public abstract boolean isAppAd();

    public SourceInfo getSourceInfo() {
        // This default makes a new SourceInfo with empty fields on each call, so callers get a
        // value, not null, unless a subclass overrides it.
        return new SourceInfo();
    }

    public abstract ComplianceInfo getComplianceInfo();

    public abstract void onDestroy();

    public static void loadAd(Activity context, String adid, int imgWidth, int imgHeight, int count,
                              ZJNativeAdLoadListener listener) {
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            api.nativeAd(context, adid, imgWidth, imgHeight, count, listener);
        } else {
            // No plugin API: the listener fails at once, on the calling thread, with 999992.
            listener.onError(999992, "SDK初始化异常");
        }
    }

    /**
     * Sends no activity or image size; Api forwards this to its full nativeAd with null and 0 by
     * 0.
     */
    public static void loadAd(String adid, int count, ZJNativeAdLoadListener listener) {
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            api.nativeAd(adid, count, listener);
        } else {
            listener.onError(999992, "SDK初始化异常");
        }
    }

    /**
     * Declares no methods.
     */
    public interface ShakeViewListener {
    }

    /**
     * 广告来源：名称、文字标识、图标
     */
    public static class SourceInfo {
        /**
         * Final fields, so a SourceInfo cannot change after it is made.
         */
        public final String name;
        public final String textLogoUrl;
        public final String logoUrl;

        public SourceInfo(String name, String textLogoUrl, String logoUrl) {
            this.name = name;
            this.textLogoUrl = textLogoUrl;
            this.logoUrl = logoUrl;
        }

        public SourceInfo() {
            this("", "", "");
        }
    }

    /**
     * 下载类广告的合规信息
     */
    public abstract static class ComplianceInfo {
        /**
         * Public mutable fields with no setters, so whoever builds a ComplianceInfo assigns them
         * directly.
         */
        public String appName;
        public String appVersion;
        public String appPackageName;
        public String appDeveloperName;
        public String appPrivacyUrl;
        public String appFunctionDescUrl;
        public String appPermissionsUrl;
        public String icpNumber;
        public long packageSizeBytes;

        /**
         * The list comes through the callback instead of a return value, so an implementation may
         * deliver it later.
         */
        public abstract void getAppPermissions(PermissionsCallback callback);

        public interface PermissionsCallback {
            void callback(List<Permission> permissions);
        }

        public static class Permission {
            public final String code;
            public final String name;
            public final String description;
            public final int level;

            /**
             * Immutable: every field is final and set only here.
             */
            public Permission(String code, String name, String description, int level) {
                this.code = code;
                this.name = name;
                this.description = description;
                this.level = level;
            }
        }
    }
}
