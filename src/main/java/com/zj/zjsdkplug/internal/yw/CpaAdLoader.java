/*
 * Either loads a page of offers for the yw channel or, for page 0, opens the channel SDK's own
 * screen, and reports the outcome through a LoadListener. loadAd first pushes the user and device
 * ids into YwAdSdk and checks that the activity is still alive. It then calls fetchAds for pages
 * above 0, or reports loaded with an empty list and opens the SDK. fetchAds posts a signed
 * request, takes the response's data field, parses it as a JSON array and wraps each object in a
 * CpaAd added to ads. release clears the listener and activity so that later callbacks do nothing.
 */
package com.zj.zjsdkplug.internal.yw;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zj.zjsdk.api.v2.yw.ZJYWAd;
import com.zj.zjsdkplug.internal.appconfig.AppConfig;
import com.zj.zjsdkplug.internal.device.DeviceInfo;
import com.zj.zjsdkplug.internal.http.JsonRequest;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.net.task.HttpCallback;
import com.zj.zjsdkplug.internal.net.task.TaskDispatcher;
import com.zj.zjsdkplug.internal.adconfig.AdConfigProvider;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.utils.Base64Util;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpaAdLoader implements AdLoader<List<ZJYWAd>> {
    /** The offer list's address, used instead of the built-in one when set. */
    public static final String LIST_URL_PROPERTY = "zjsdk.yw.cpa.list";

    public final AdSlotConfig config;
    /**
     * The user id and position id joined with ':'. It is used as the media user id and inside the
     * request signature.
     */
    public final String key;
    public final int pageIndex;
    public final List<ZJYWAd> ads;
    /**
     * A soft reference lets the activity be collected. release sets this field to null.
     */
    public SoftReference<Activity> activityRef;
    public RequestLoader.LoadListener<List<ZJYWAd>> listener;

    public CpaAdLoader(SoftReference<Activity> activityRef,
                       RequestLoader.LoadListener<List<ZJYWAd>> listener,
                       AdSlotConfig config,
                       String mediaUserId,
                       String mediaPosId,
                       int pageIndex) {
        this.activityRef = activityRef;
        this.listener = listener;
        this.config = config;
        // User 'u1' and position 'p2' give the key 'u1:p2'. A null id becomes the text 'null'.
        this.key = mediaUserId + ":" + mediaPosId;
        // Negative pages are clamped to 0, so they take the open-screen path in loadAd.
        this.pageIndex = Math.max(0, pageIndex);
        // Only pages above 0 collect ads, into a LinkedList. Page 0 and below get an empty
        // ArrayList that stays empty.
        this.ads = pageIndex > 0 ? new LinkedList<>() : new ArrayList<ZJYWAd>(0);

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void loadAd() {
        // With no listener there is nobody to report to, so nothing is done, not even the id
        // setup.
        if (listener == null) {
            return;
        }
        // The ids are pushed to YwAdSdk before any activity check, so they are set even when the
        // load then fails.
        cleanCache();
        if (activityRef == null) {
            listener.onAdFailed(this, 992012, "Activity为空或Finished");
            return;
        }
        Activity activity = activityRef.get();
        // An activity that was collected or is finishing is reported with the same code as a
        // missing reference.
        if (activity == null || activity.isFinishing()) {
            listener.onAdFailed(this, 992012, "Activity为空或Finished");
            return;
        }
        try {
            // Paged loads return here without release. release is called later only on their
            // failure paths.
            if (this.pageIndex != 0) {
                fetchAds();
                return;
            }
            // Page 0 reports loaded before the SDK is opened, and getResult is still empty at that
            // point.
            listener.onAdLoaded(this);
            YwAdSdk.open(activityRef.get());
        } catch (Throwable t) {
            // Any throw, including one from fetchAds while it builds its request, is reported with
            // the exception's simple class name as the message. The return skips release.
            listener.onAdFailed(this, 992002, t.getClass().getSimpleName());
            return;
        }
        // This line is reached only on the page 0 path, after the SDK has opened.
        release();
    }

    public final void fetchAds() {
        AppConfig config = AdConfigProvider.ConfigHolder.getInstance().getSdkConfig().getAppConfig(13);
        // The sign input is appKey, key and appId concatenated in that order. A null app config
        // makes this line throw, and loadAd reports that as a failure.
        String sign = StringUtils.hash(config.appKey + key + config.appId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceIdentity", DeviceInfo.SingletonHolder.getInstance().getDeviceIdentity());
        params.put("appId", config.appId);
        params.put("mediaUserId", key);
        params.put("sign", sign);
        params.put("page", pageIndex);
        params.put("getAllData", "1");
        String url = Base64Util.decode("aHR0cHM6Ly95dXdhbmFwaS54aW5saWFuZ3hpYW5nLmNvbS92Mi9jcGEtYWR2ZXJ0LWxpc3QvaW5kZXg=");
        // A system property with this name replaces the built-in address, which is stored
        // Base64-encoded and decoded on every call.
        url = System.getProperty(LIST_URL_PROPERTY, url);
        TaskDispatcher.getInstance().execute(new JsonRequest<String>("yw-cpa-list", 1, url, params, 1, new HttpCallback<String>() {
            @Override
            public void onFailure(int code, String msg, @Nullable Throwable t) {
                // After release the listener is null, so callbacks that arrive later do nothing.
                if (listener != null) {
                    listener.onAdFailed(CpaAdLoader.this, code, msg);
                    release();
                }
            }

            @Override
            public void onSuccess(String content) {
                if (listener != null) {
                    if (StringUtils.isNotEmpty(content)) {
                        try {
                            // content is the data field returned by parseResponse. If it is not a
                            // JSON array, the exception falls through to the empty-result failure
                            // below.
                            JSONArray array = new JSONArray(content);
                            JSONObject object;
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                object = array.optJSONObject(i);
                                // Entries that are not objects are skipped, so an array holding
                                // only numbers or strings ends as an empty result.
                                if (object != null) {
                                    ads.add(new CpaAd(object));
                                }
                            }
                            if (!ads.isEmpty()) {
                                listener.onAdLoaded(CpaAdLoader.this);
                                return;
                            }
                        } catch (Throwable t) {
                            // unparsable content is reported as an empty result below
                        }
                    }
                    // Empty content, unparsable JSON and an array with no objects all end here
                    // with the same code.
                    listener.onAdFailed(CpaAdLoader.this, 992008, "渠道返回为空");
                    release();
                }
            }
        }, false, 2500) {
            @Override
            public String parseResponse(String json) {
                String ret = null;
                try {
                    JSONObject object = new JSONObject(json);
                    // optString returns an empty string when data is missing and the JSON text
                    // when data is an array. A body that is not JSON yields null, which onSuccess
                    // then reports as an empty result.
                    ret = object.optString("data");
                } catch (Throwable t) {
                    // malformed response yields null
                }
                return ret;
            }
        });
    }

    public final void release() {
        // Dropping both references makes pending and later callbacks do nothing and lets the
        // activity be collected.
        listener = null;
        activityRef = null;
    }

    public final void cleanCache() {
        try {
            // Each id is set only when it is non-empty, so an empty id is never passed to YwAdSdk.
            if (StringUtils.isNotEmpty(key)) {
                YwAdSdk.setMediaUserId(key);
            }
            String deviceId = DeviceInfo.SingletonHolder.getInstance().getDeviceIdentity();
            if (StringUtils.isNotEmpty(deviceId)) {
                YwAdSdk.setDeviceId(deviceId);
            }
        } catch (Throwable t) {
            // Errors here are only logged and do not stop the load.
            Logger.printError(t);
        }
    }

    @Override
    public AdSlotConfig getConfig() {
        return config;
    }

    @Override
    public List<ZJYWAd> getResult() {
        return ads;
    }

    /**
     * Read-only view over one offer object from the list response.
     */
    public static final class CpaAd extends ZJYWAd {
        public final JSONObject json;

        public CpaAd(JSONObject json) {
            this.json = json;
        }

        @Override
        public int appId() {
            // Every accessor falls back to 0, false or an empty string when json is null. optInt
            // and optString give the same defaults for a missing key.
            return json != null ? json.optInt("appId") : 0;
        }

        @Override
        public String getAdName() {
            return json != null ? json.optString("adName") : "";
        }

        @Override
        public String getAppIcon() {
            return json != null ? json.optString("appIcon") : "";
        }

        @Override
        public String getCurrencyName() {
            return json != null ? json.optString("currencyName") : "";
        }

        @Override
        public int getRemainDay() {
            return json != null ? json.optInt("remainDay") : 0;
        }

        @Override
        public String getSubtitle() {
            return json != null ? json.optString("subtitle") : "";
        }

        @Override
        public String getTaskDescription() {
            return json != null ? json.optString("taskDescription") : "";
        }

        @Override
        public int getTaskId() {
            return json != null ? json.optInt("taskId") : 0;
        }

        @Override
        public String getTotalReward() {
            return json != null ? json.optString("totalReward") : "";
        }

        @Override
        public String getUserCurrency() {
            return json != null ? json.optString("userCurrency") : "";
        }

        @Override
        public boolean isPlaying() {
            // This is true only when isPlaying is exactly 1. Any other value, or a missing key,
            // counts as false.
            return json != null && json.optInt("isPlaying") == 1;
        }

        @Override
        public void onClick(@NonNull Activity activity) {
            try {
                // The task id is passed as decimal text, so a missing taskId opens task '0'.
                // Errors while opening are logged and swallowed.
                YwAdSdk.openTask(activity, String.valueOf(getTaskId()), 3);
            } catch (Throwable t) {
                Logger.warn("YWClick", "open error", t);
            }
        }
    }
}
