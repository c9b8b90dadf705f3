/*
 * Declares the novel ad contract: loadAd hands the ad id and listener to the plugin's AdApi, and
 * the loaded ad supplies a View for a given Activity until onDestroy ends its use. NovelInfo is a
 * plain value holder for a novel name, a chapter name and a reading duration, with getters and a
 * readable toString.
 */
package com.zj.zjsdk.api.v2.novel;

import android.app.Activity;
import android.view.View;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.sdk.a.PluginLoader;

/**
 * 小说广告
 */
public abstract class ZJNovelAd {

    /**
     * 获取广告View
     */
    public abstract View getAdView(Activity activity);

    public abstract void onDestroy();

    public abstract void setInteractionListener(ZJNovelAdInteractionListener interactionListener);

    /**
     * Uses the same null-API fallback as the other loaders: without an AdApi,
     * loadListener.onError(999992, ...) runs immediately, so loadListener must be non-null.
     */
    public static void loadAd(String adId , ZJNovelAdLoadListener loadListener) {
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            api.novel(adId, loadListener);
        } else {
            loadListener.onError(999992, "SDK初始化异常");
        }
    }

    /**
     * 小说信息
     */
    public static class NovelInfo {
        /**
         * The fields are public and non-final despite the getters, so any holder can change them
         * after construction.
         */
        public String novelName;
        public String chapterName;
        public long readerDuration;

        public NovelInfo(String novelName, String chapterName, long readerDuration) {
            this.novelName = novelName;
            this.chapterName = chapterName;
            this.readerDuration = readerDuration;
        }

        public String getNovelName() {
            return novelName;
        }

        public String getChapterName() {
            return chapterName;
        }

        public long getReaderDuration() {
            return readerDuration;
        }

        @Override
        public String toString() {
            return "NovelInfo{" +
                    "novelName='" + novelName + '\'' +
                    ", chapterName='" + chapterName + '\'' +
                    ", readerDuration=" + readerDuration +
                    '}';
        }
    }
};
