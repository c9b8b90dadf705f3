/*
 * Declares the operations an ad backend provides: setup through start, init and initWithoutStart,
 * JavaScript bridge binding, programmatic and personalization state, and one loader per ad format.
 * Each loader takes a placement ID plus format-specific options and a format-specific load
 * listener that receives the result. There are two nativeAd overloads, one with an activity and
 * image size and one with only placement and count, and yw takes its extra as an int where other
 * loaders use a String. Only signatures are defined here, so timing and threading depend on the
 * implementing class.
 */
package com.zj.zjsdk.api;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdLoadListener;
import com.zj.zjsdk.api.v2.draw.ZJDrawAdLoadListener;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdLoadListener;
import com.zj.zjsdk.api.v2.h5.ZJH5AdLoadListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener;
import com.zj.zjsdk.api.v2.mini.ZJMiniProgramAdLoadListener;
import com.zj.zjsdk.api.v2.movie.ZJMovieAdLoadListener;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdLoadListener;
import com.zj.zjsdk.api.v2.news.ZJNewsAdLoadListener;
import com.zj.zjsdk.api.v2.novel.ZJNovelAdLoadListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdk.api.v2.search.ZJSearchAdLoadListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;
import com.zj.zjsdk.api.v2.task.ZJTaskAdLoadListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdConfig;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdLoadListener;
import com.zj.zjsdk.api.v2.voice.ZJVoiceAdLoadListener;
import com.zj.zjsdk.api.v2.yw.ZJYWAdLoadListener;

/**
 * 广告接口
 */
public interface AdApi {
    /**
     * Takes an untyped argument, so the expected object is defined only by the implementation.
     */
    void start(Object object);

    /**
     * Declared to throw any Exception, so callers must handle failure; it also takes an init
     * listener, which initWithoutStart does not.
     */
    void init(Context context, Object object, ZjSdk.ZjSdkInitListener sdkInitListener) throws Exception;

    /**
     * Takes the same context and object inputs as init, but without an init listener.
     */
    void initWithoutStart(Context context, Object object) throws Exception;

    /**
     * Binds a bridge object to an activity; unregisterJSBridge receives only the bridge object,
     * without the activity.
     */
    void registerJSBridge(Activity activity, Object jsbridge);

    void unregisterJSBridge(Object jsbridge);

    /**
     * The state is a plain int, and its accepted values are defined by the implementation.
     */
    void setProgrammaticState(int state);

    /**
     * Unlike setProgrammaticState, this returns a boolean result to the caller.
     */
    boolean setPersonalizedState(int personalizedState);

    /**
     * 激励视频
     */
    void rewardedAd(Activity activity, String placement, String rewardId, String extra, boolean muted, int orientation, ZJRewardedAdLoadListener adListener);

    /**
     * 插屏广告
     */
    void interstitialAd(Activity activity, String placement, String extra, boolean muted, int orientation, ZJInterstitialAdLoadListener adListener);

    /**
     * 原生广告
     */
    void nativeAd(Activity activity, String placement, int imgWidth, int imgHeight, int count, ZJNativeAdLoadListener adListener);

    /**
     * 原生广告
     */
    void nativeAd(String placement, int count, ZJNativeAdLoadListener adListener);

    /**
     * 原生模板广告
     */
    void nativeExpressAd(Activity activity, String placement, int width, int height, int count, boolean needDownloadApp, ZJNativeExpressAdLoadListener adListener);

    /**
     * 开屏广告
     */
    void splashAd(Activity activity, String placement, int width, int height, ZJSplashAdLoadListener adListener);

    /**
     * 语音广告
     */
    void voice(String placement, String text, String inputText, String interacting, ZJVoiceAdLoadListener adListener);

    /**
     * 任务广告
     */
    void task(String placement, String userId, String extra, ZJTaskAdLoadListener adListener);

    /**
     * YW广告
     */
    void yw(Activity activity, String placement, String rewardId, int extra, ZJYWAdLoadListener adListener);


    /**
     * 电影广告
     */
    void movieAd(String placement, boolean show, ZJMovieAdLoadListener adListener);

    /**
     * 内容广告
     */
    void contentAd(String placement, int num, ZJContentAdLoadListener adListener);

    /**
     * 搜索广告
     */
    void search(String placement, String rewardId, ZJSearchAdLoadListener adListener);

    /**
     * 新闻广告
     */
    void news(String placement, String rewardId, ZJNewsAdLoadListener adListener);

    /**
     * 视频合集广告
     */
    void tubeAd(String placement, ZJTubeAdConfig config, ZJTubeAdLoadListener adListener);

    /**
     * 小程序广告
     */
    void miniProgram(String placement, ZJMiniProgramAdLoadListener adListener);

    /**
     * H5广告
     */
    void h5Ad(String placement, ZjUser user, ZJH5AdLoadListener adListener);

    /**
     * Draw广告
     */
    void drawAd(String placement, int width, int height, int num, ZJDrawAdLoadListener adListener);

    /**
     * 小说广告
     */
    void novel(String placement, ZJNovelAdLoadListener drawAdListener);
}
