/*
 * Loads and shows a search ad. loadAd builds a SearchAdImpl around an AdCallback and reports it to
 * the load listener once, after which getResult hands it out. showAd registers the ad with
 * AggregateSearch and opens a SEARCH intent in the caller's own package, carrying slot, user and a
 * JSON extra in the URI. The search library's exit and finish calls are forwarded to AdCallback,
 * and events reaching dispatchEvent are turned into listener calls. Close and show-error events
 * release the ad's references, so a later showAd starts nothing.
 */
package com.zj.zjsdkplug.internal.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.aggregate.searchlibrary.main.AggregateSearch;
import com.aggregate.searchlibrary.main.AggregateSearchApi;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.api.v2.search.ZJSearchAd;
import com.zj.zjsdk.api.v2.search.ZJSearchAdInteractionListener;
import com.zj.zjsdkplug.internal.privacy.ConfigHolder;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.loader.AdCallback;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchAdWrapper implements AdLoader<ZJSearchAd> {

    /**
     * Prefix for log tags and load error messages, for example "--1001_NullPointerException".
     */
    public static final String PREFIX = "--1001";
    public final String slotId;
    public final AdSlotConfig adConfig;
    public final String userId;
    /**
     * Cleared after the first loadAd, so a second call neither rebuilds the ad nor calls the
     * listener again.
     */
    public RequestLoader.LoadListener<ZJSearchAd> loader;
    public SearchAdImpl ad;
    /**
     * Copied from the load listener at construction and handed on to AdCallback.
     */
    public final long startTime;

    public static final class SearchAdImpl extends ZJSearchAd implements AdCallback.AdControllerListener, AggregateSearchApi {

        public ZJSearchAdInteractionListener listener;
        public AdCallback adCore;
        public String extra;

        public SearchAdImpl(SearchAdWrapper adWrapper) {
            // The ad registers itself as AdCallback's controller listener; 16 and 0 are passed
            // through as given.
            adCore = new AdCallback(adWrapper.startTime,
                    16,
                    adWrapper.slotId,
                    adWrapper.userId,
                    adWrapper.adConfig, this, 0);
        }

        /**
         * Dropping adCore turns later onExitSearch, onFinishSearch and showAd into no-ops;
         * dropping listener silences further dispatchEvent calls.
         */
        private void release() {
            adCore = null;
            listener = null;
            extra = null;
        }

        /**
         * Assumes adCore is set; it is called only from showAd after that method's null check.
         */
        public final String buildExtraJson() {
            Map<String, Object> json = new HashMap<>();
            json.put("type", 1);
            // Reads "type" from the slot params, defaulting to 0, and stores it under a different
            // key.
            json.put("is_finish_all_step_notify", adCore.config.params.optInt("type", 0));
            json.put("url", adCore.config.params.optString("url"));
            json.put("appid", SdkManager.getInstance().getAppId());
            json.put("ad_id", adCore.adId);
            json.put("user_id", adCore.userId);
            json.put("uuid", ConfigHolder.UserPrivacyConfig.getInstance().getUuid());
            if (StringUtils.isNotEmpty(extra)) {
                json.put("extra", extra);
            }
            return new JSONObject(json).toString();
        }

        @Override
        public void onExitSearch() {
            if (adCore != null) {
                adCore.close();
            }
        }

        @Override
        public void onFinishSearch(String s) {
            if (adCore != null) {
                adCore.reward(s);
            }
        }

        @Override
        public void setExtra(@NonNull String s) {
            extra = s;
        }

        @Override
        public void setInteractionListener(@NonNull ZJSearchAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showAd(@NonNull Activity activity) {
            // A finishing activity gets error 992012 and returns without launching anything.
            if (activity.isFinishing()) {
                if (adCore != null) {
                    adCore.showError(992012, "Activity为空或Finished");
                }
                return;
            }
            try {
                if (adCore != null) {
                    // Registered before startActivity so the search library can call back into
                    // this ad.
                    AggregateSearch.getInstance().setSearchApi(this);
                    Uri.Builder builder = Uri.parse("aggregatesearch://keyword").buildUpon();
                    builder.appendQueryParameter("pid", adCore.config.slotId);
                    builder.appendQueryParameter("uid", adCore.userId);
                    builder.appendQueryParameter("extra", buildExtraJson());
                    Uri uri = builder.build();
                    Intent intent = new Intent("android.intent.action.SEARCH");
                    intent.setData(uri);
                    // Limits the intent to the calling app's package, so only a SEARCH handler
                    // inside that app receives it.
                    intent.setPackage(activity.getPackageName());
                    activity.startActivity(intent);
                    // show is reported only after startActivity returns normally; a thrown
                    // exception goes to showError with 993002 and the exception's simple name.
                    adCore.show();
                }
            } catch (Throwable th) {
                Logger.error(PREFIX, "setSearchApi error", th);
                adCore.showError(993002, th.getClass().getSimpleName());
            }
        }

        @Override
        public void dispatchEvent(int eventCode, Object obj) {
            if (listener != null) {
                // 2: show failed, 4: shown, 6: finished, 9: closed
                switch (eventCode) {
                    case 6:
                        listener.onSearchAdFinish();
                        return;
                    case 4:
                        listener.onSearchAdShow();
                        return;
                    case 9:
                        listener.onSearchAdClose();
                        release();
                        return;
                    case 2:
                        // Default code kept when obj is not a ZjAdError: a wrong type or a null
                        // obj throws before code is reassigned, so the pair becomes 993001 and a
                        // name such as ClassCastException or NullPointerException.
                        int code = 993001;
                        String msg;
                        try {
                            ZjAdError adError = (ZjAdError) obj;
                            code = adError.getErrorCode();
                            msg = adError.getErrorMsg();
                        } catch (Throwable th) {
                            msg = th.getClass().getSimpleName();
                        }
                        listener.onSearchAdShowError(code, msg);
                        release();
                        return;
                }
            }
        }

    }

    public SearchAdWrapper(RequestLoader.LoadListener<ZJSearchAd> loadListener,
                           String slotId,
                           AdSlotConfig adConfig,
                           String userId) {
        this.loader = loadListener;
        this.startTime = loadListener.getStartTime();
        this.slotId = slotId;
        this.adConfig = adConfig;
        this.userId = userId;
    }

    @Override
    public boolean isValid() {
        // True once loadAd has created the ad; release does not clear it.
        return ad != null;
    }

    @Override
    public void loadAd() {
        if (loader != null) {
            try {
                // If the constructor throws, ad stays null and the failure is reported with
                // 992002. An exception from onAdLoaded also lands in onAdFailed, with ad already
                // set.
                ad = new SearchAdImpl(this);
                loader.onAdLoaded(this);
            } catch (Throwable th) {
                loader.onAdFailed(this, 992002, PREFIX + '_' + th.getClass().getSimpleName());
            }
            loader = null;
        }
    }

    @Override
    public ZJSearchAd getResult() {
        return ad;
    }

    @Override
    public AdSlotConfig getConfig() {
        return adConfig;
    }
}
