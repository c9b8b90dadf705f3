/*
 * Each public load method passes its request and listener to load, together with an AdsCallback
 * that knows the ad class. load builds the JSON body on the Http executor and posts it to the
 * server's /ad/request path. It parses the returned ads into AdInfo objects and passes them to
 * cacheVideos, which downloads video creatives one by one and then posts the list to Http.MAIN for
 * the callback. Single-ad types use only the first AdInfo, while list types wrap each one. Every
 * failure goes through fail.
 */
package com.garlaren.dsp.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspBannerAd;
import com.garlaren.dsp.ad.DspExpressVideoAd;
import com.garlaren.dsp.ad.DspFullScreenAd;
import com.garlaren.dsp.ad.DspInterstitialAd;
import com.garlaren.dsp.ad.DspNativeExpressAd;
import com.garlaren.dsp.ad.DspRewardVideoAd;
import com.garlaren.dsp.ad.DspSplashAd;
import com.garlaren.dsp.internal.ads.BannerAdImpl;
import com.garlaren.dsp.internal.ads.ExpressVideoAdImpl;
import com.garlaren.dsp.internal.ads.InterstitialAdImpl;
import com.garlaren.dsp.internal.ads.NativeExpressAdImpl;
import com.garlaren.dsp.internal.ads.SplashAdImpl;
import com.garlaren.dsp.internal.core.SdkContext;
import com.garlaren.dsp.internal.device.DeviceInfo;
import com.garlaren.dsp.internal.device.ErrorLogger;
import com.garlaren.dsp.internal.device.Logger;
import com.garlaren.dsp.internal.device.StringUtils;
import com.garlaren.dsp.internal.error.AdError;
import com.garlaren.dsp.internal.model.AdInfo;
import com.garlaren.dsp.internal.net.Http;
import com.garlaren.dsp.internal.url.UrlRewriter;
import com.garlaren.dsp.open.IPDOKDHelper;
import com.garlaren.dsp.request.DspAdRequest;
import com.garlaren.dsp.request.DspBannerAdRequest;
import com.garlaren.dsp.request.DspExpressVideoAdRequest;
import com.garlaren.dsp.request.DspFullScreenAdRequest;
import com.garlaren.dsp.request.DspInterstitialAdRequest;
import com.garlaren.dsp.request.DspNativeExpressAdRequest;
import com.garlaren.dsp.request.DspRewardVideoAdRequest;
import com.garlaren.dsp.request.DspSplashAdRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the ad server for ads and hands them out as the SDK's ad objects. The request carries the
 * placement, the request's settings and the device fields. Video creatives are downloaded before
 * the ad is handed out, so that they play from the local copy. Every result reaches the listener
 * on the main thread.
 */
public class DspLoadManager {
    /**
     * Tag of the warning logged when a video download fails.
     */
    public static final String TAG = "DLM";

    public interface LoadErrorListener {
        void onLoadError(int code, String message);
    }

    public interface RewardVideoAdListener extends LoadErrorListener {
        void onRewardVideoAdLoad(@NonNull DspRewardVideoAd ad);
    }

    public interface FullScreenAdListener extends LoadErrorListener {
        void onFullScreenAdLoad(@NonNull DspFullScreenAd ad);
    }

    public interface InterstitialAdListener extends LoadErrorListener {
        void onInterstitialAdLoad(@NonNull DspInterstitialAd ad);
    }

    public interface SplashAdListener extends LoadErrorListener {
        void onSplashAdLoad(@NonNull DspSplashAd ad);
    }

    public interface NativeExpressAdListener extends LoadErrorListener {
        void onNativeExpressAdLoad(@NonNull List<DspNativeExpressAd> ads);
    }

    public interface BannerAdListener extends LoadErrorListener {
        void onBannerAdLoad(@NonNull List<DspBannerAd> ads);
    }

    public interface ExpressVideoAdListener extends LoadErrorListener {
        void onExpressVideoAdLoad(@NonNull List<DspExpressVideoAd> ads);
    }

    /**
     * Receives the non-empty ad list, after caching and on Http.MAIN, and turns it into the
     * listener's typed callback.
     */
    private interface AdsCallback {
        void onAds(List<AdInfo> ads);
    }

    public void loadRewardVideoAd(DspRewardVideoAdRequest request, final RewardVideoAdListener listener) {
        load(request, listener, new AdsCallback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                // Only the first returned ad is used and any others are dropped; reward video,
                // full-screen and interstitial ads all share the InterstitialAdImpl class.
                listener.onRewardVideoAdLoad(new InterstitialAdImpl(ads.get(0)));
            }
        });
    }

    public void loadFullScreenAd(DspFullScreenAdRequest request, final FullScreenAdListener listener) {
        load(request, listener, new AdsCallback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                listener.onFullScreenAdLoad(new InterstitialAdImpl(ads.get(0)));
            }
        });
    }

    public void loadInterstitialAd(DspInterstitialAdRequest request, final InterstitialAdListener listener) {
        load(request, listener, new AdsCallback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                listener.onInterstitialAdLoad(new InterstitialAdImpl(ads.get(0)));
            }
        });
    }

    public void loadSplashAd(DspSplashAdRequest request, final SplashAdListener listener) {
        load(request, listener, new AdsCallback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                // Splash likewise uses only the first returned ad.
                listener.onSplashAdLoad(new SplashAdImpl(ads.get(0)));
            }
        });
    }

    public void loadNativeExpressAd(DspNativeExpressAdRequest request, final NativeExpressAdListener listener) {
        load(request, listener, new AdsCallback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                // Every returned ad becomes its own NativeExpressAdImpl, in the server's order.
                List<DspNativeExpressAd> result = new ArrayList<>();
                for (AdInfo ad : ads) {
                    result.add(new NativeExpressAdImpl(ad));
                }
                listener.onNativeExpressAdLoad(result);
            }
        });
    }

    public void loadBannerAd(DspBannerAdRequest request, final BannerAdListener listener) {
        load(request, listener, new AdsCallback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                List<DspBannerAd> result = new ArrayList<>();
                for (AdInfo ad : ads) {
                    // Each BannerAdImpl builds its own NativeExpressAdImpl around the AdInfo.
                    result.add(new BannerAdImpl(ad));
                }
                listener.onBannerAdLoad(result);
            }
        });
    }

    public void loadExpressVideoAd(DspExpressVideoAdRequest request, final ExpressVideoAdListener listener) {
        load(request, listener, new AdsCallback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                List<DspExpressVideoAd> result = new ArrayList<>();
                for (AdInfo ad : ads) {
                    result.add(new ExpressVideoAdImpl(ad));
                }
                listener.onExpressVideoAdLoad(result);
            }
        });
    }

    private void load(final DspAdRequest request, final LoadErrorListener listener, final AdsCallback callback) {
        // The URL is read once, on the caller's thread, before the work is queued, so a URL set
        // later does not affect a load already started.
        final String server = Dsp.getServerUrl();
        // With no server URL the load fails without any network call; the error still goes through
        // fail and Http.MAIN.
        if (TextUtils.isEmpty(server)) {
            fail(listener, AdError.noServer());
            return;
        }
        Http.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<AdInfo> ads = new ArrayList<>();
                try {
                    // toJson runs on the executor after load has returned, so the request object
                    // should not be changed while a load is running.
                    JSONObject body = request.toJson();
                    // A request without its own app id gets the one passed to Dsp.init.
                    if (TextUtils.isEmpty(request.appId)) {
                        body.put("app_id", SdkContext.getInstance().getAppId());
                    }
                    body.put("device", new JSONObject(DeviceInfo.getInstance().buildReportMap()));
                    // The path is appended as it stands, so a server URL that ends with a slash
                    // produces a double slash.
                    JSONObject response = new JSONObject(Http.post(server + "/ad/request", body.toString()));
                    // A response without a code counts as -1 and fails like any non-zero code,
                    // carrying the server's msg, or an empty string when msg is missing.
                    if (response.optInt("code", -1) != 0) {
                        fail(listener, new AdError(response.optInt("code", -1), response.optString("msg")));
                        return;
                    }
                    JSONArray array = response.optJSONArray("ads");
                    // A missing "ads" array leaves the list empty, which then fails as no ad.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        ads.add(new AdInfo(array.getJSONObject(i)));
                    }
                } catch (Throwable t) {
                    ErrorLogger.report(t);
                    fail(listener, AdError.requestFailed(t.getClass().getSimpleName()));
                    return;
                }
                if (ads.isEmpty()) {
                    fail(listener, AdError.noAd());
                    return;
                }
                // Caching starts at index 0, still on the executor thread.
                cacheVideos(ads, 0, callback);
            }
        });
    }

    /**
     * Downloads the video creatives one after the other, then hands the ads out. A failed download
     * leaves that ad playing from its URL.
     */
    private void cacheVideos(final List<AdInfo> ads, final int index, final AdsCallback callback) {
        // The end of the list is reached only after every ad has been handled, so the callback
        // gets the complete list once.
        if (index >= ads.size()) {
            Http.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAds(ads);
                }
            });
            return;
        }
        AdInfo ad = ads.get(index);
        UrlRewriter rewriter = UrlRewriter.getInstance();
        // Only ads whose creative type is 0 and that have a video URL are downloaded. Every other
        // ad is skipped, and so is every ad when no UrlRewriter instance exists.
        if (ad.creative.type != 0 || rewriter == null || !StringUtils.isNotEmpty(ad.creative.videoUrl)) {
            cacheVideos(ads, index + 1, callback);
            return;
        }
        final File file = rewriter.getCacheFile(ad.creative.videoUrl);
        // A file already in the cache is reused without downloading again.
        if (file.isFile()) {
            cacheVideos(ads, index + 1, callback);
            return;
        }
        // The next index starts only from this download's success or failure callback, so
        // downloads run one at a time. The listener hears back only after the last of them has
        // ended.
        IPDOKDHelper.newTask(ad.creative.videoUrl, file.getParent(), file.getName(), new IPDOKDHelper.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                cacheVideos(ads, index + 1, callback);
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.warn(TAG, "video cache failed: " + errorMsg);
                // The partial file is deleted so that the isFile check does not later take it for
                // a complete copy.
                file.delete();
                cacheVideos(ads, index + 1, callback);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Errors are posted to Http.MAIN just like results, so they reach the listener the same way
     * from any thread.
     */
    private static void fail(final LoadErrorListener listener, final AdError error) {
        Http.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadError(error.code, error.message);
            }
        });
    }
}
