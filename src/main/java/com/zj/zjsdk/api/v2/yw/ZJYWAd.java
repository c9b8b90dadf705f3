/*
 * Entry point for loading promotional task ads of the yw kind, and the abstract shape of one
 * loaded item. Both loadAd overloads fetch the AdApi from the plugin loader and forward the
 * request. If no API is available they report 999992 to the listener, and skip that report when
 * the listener is null. The abstract getters describe one item's display text, icon, rewards,
 * currency, remaining days and task identity, and onClick passes a user click back with an
 * activity.
 */
package com.zj.zjsdk.api.v2.yw;

import android.app.Activity;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.sdk.a.PluginLoader;

public abstract class ZJYWAd {

    /**
     * 加载网赚推广接口
     *
     * @param activity     上下文
     * @param yw_key        推广Id
     * @param userId       userId
     * @param count        数量
     * @param loadListener 加载监听回调
     */
    public static void loadAd(Activity activity, String yw_key, String userId, int count, ZJYWAdLoadListener loadListener) {
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            // Clamps count to at least 1, so zero or negative values become 1; for example, a
            // count of -3 sends 1 to the API.
            api.yw(activity, yw_key, userId, Math.max(1, count), loadListener);
        } else if (loadListener != null) {
            loadListener.onError(999992, "SDK\u521d\u59cb\u5316\u5f02\u5e38");
        }
    }

    /**
     * 加载网赚推广接口
     *
     * @param activity     上下文
     * @param yw_key        推广Id
     * @param userId       userId
     * @param loadListener 加载监听回调
     */
    public static void loadAd(Activity activity, String yw_key, String userId, ZJYWAdLoadListener loadListener) {
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            // Sends 0, a value the counted overload never sends because it clamps to at least 1.
            api.yw(activity, yw_key, userId, 0, loadListener);
        } else if (loadListener != null) {
            loadListener.onError(999992, "SDK\u521d\u59cb\u5316\u5f02\u5e38");
        }
    }

    /**
     * 点击处理
     *
     * @param activity 上下文
     */
    public abstract void onClick(Activity activity);

    /**
     * 应用名称
     *
     * @return 应用名称
     */
    public abstract String getAdName();

    /**
     * 应用副标题
     *
     * @return 应用副标题
     */
    public abstract String getSubtitle();

    /**
     * 应用图标
     *
     * @return 应用图标
     */
    public abstract String getAppIcon();

    /**
     * 用户总赚钱
     *
     * @return 用户总赚钱
     */
    public abstract String getTotalReward();

    /**
     * 用户当前货币单位数量
     *
     * @return 用户当前货币单位数量
     */
    public abstract String getUserCurrency();

    /**
     * 赚钱货币单位
     *
     * @return 货币单位
     */
    public abstract String getCurrencyName();

    /**
     * 任务剩余的天数
     *
     * @return 任务剩余的天数
     */
    public abstract int getRemainDay();

    /**
     * 赚钱任务描述
     *
     * @return 赚钱任务描述
     */
    public abstract String getTaskDescription();

    /**
     * 是否试玩中
     *
     * @return 是否试玩中
     */
    public abstract boolean isPlaying();

    /**
     * 任务Id
     *
     * @return 任务Id
     */
    public abstract int getTaskId();

    /**
     * 推广Id
     *
     * @return 推广Id
     */
    public abstract int appId();
}
