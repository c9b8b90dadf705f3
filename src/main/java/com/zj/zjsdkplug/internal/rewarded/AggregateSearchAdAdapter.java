/*
 * Turns an in-app search flow into a rewarded ad. loadAd reports success at once with no request,
 * and isReady stays true only until createRewardedAd builds a wrapper, because the wrapper's
 * constructor clears the adapter's enabled flag. The wrapper's show registers itself as the
 * AggregateSearch callback and sends an ACTION_SEARCH intent to the host app's own package. The
 * search library then calls onFinishSearch, which grants the reward and completes, and
 * onExitSearch, which closes and unregisters the wrapper.
 */
package com.zj.zjsdkplug.internal.rewarded;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.aggregate.searchlibrary.main.AggregateSearch;
import com.aggregate.searchlibrary.main.AggregateSearchApi;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;

public class AggregateSearchAdAdapter extends AdAdapter {

    public static final String LOG_TAG = "--226";

    /**
     * Cleared by the wrapper constructor, so isReady reports false once a wrapper exists.
     */
    public boolean enabled = true;

    public AggregateSearchAdAdapter(LoadListener<ZJRewardedAd> listener,
                                    String slotId,
                                    AdSlotConfig slotConfig,
                                    AdRequestParams requestParams) {
        super(listener, slotId, slotConfig, requestParams);
    }

    @Override
    public boolean isReady() {
        return enabled;
    }

    @Override
    public ZJRewardedAd createRewardedAd() {
        return new AggregateSearchWrapper(this);
    }

    @Override
    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public static class AggregateSearchWrapper extends AdCallbacks implements AggregateSearchApi {
        public final String posId;

        public boolean enabled = true;

        public AggregateSearchWrapper(AggregateSearchAdAdapter adapter) {
            super(adapter);
            adapter.enabled = false;
            // The position id comes from slotConfig.slotId, not from the slotId constructor
            // argument.
            posId = adapter.slotConfig.slotId;
        }

        @Override
        public boolean isValid() {
            return enabled;
        }

        @Override
        public void show(@NonNull Activity activity) {
            try {
                // Registered before the launch so the search screen's callbacks reach this
                // wrapper; onExitSearch sets it back to null.
                AggregateSearch.getInstance().setSearchApi(this);
                Uri.Builder builder = Uri.parse("aggregatesearch://keyword").buildUpon();
                builder.appendQueryParameter("pid", posId);
                builder.appendQueryParameter("uid", requestParams.userId);
                if (requestParams.extraEnabled && requestParams.extraLevel > 1) {
                    builder.appendQueryParameter("extra", requestParams.extraData);
                }
                Uri uri = builder.build();
                Intent intent = new Intent(Intent.ACTION_SEARCH);
                intent.setData(uri);
                // setPackage limits the intent to the host app's own activities.
                intent.setPackage(activity.getPackageName());
                activity.startActivity(intent);
                onAdShow();
            } catch (Throwable error) {
                onShowError(993002,
                        ErrorFormatter.format(LOG_TAG, "startActivity error", error, LOG_TAG + "_"));
            }
            // Runs after both success and failure, so isValid turns false after the first show
            // attempt.
            enabled = false;
        }

        @Override
        public void onFinishSearch(String searchContent) {
            onReward();
            complete();
        }

        @Override
        public void onExitSearch() {
            onAdClose();
            AggregateSearch.getInstance().setSearchApi(null);
        }
    }
}
