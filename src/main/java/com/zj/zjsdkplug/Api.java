/*
 * Implements the SDK shell's AdApi inside the plugin. Init splits the app's ZJConfig into an
 * InitConfig and a RuntimeConfig for the SdkManager singleton. Each ad method pairs an
 * AdLoaderFactory with a small Result adapter and hands both to request: the factory builds the
 * loader for a tier of the placement's AdConfig from the arguments the method captured, and the
 * adapter forwards the outcome to the app's listener. Kinds without a loader pair NO_LOADER with
 * an ErrorOnly adapter; the main-thread Handler is the only state an instance keeps.
 */
package com.zj.zjsdkplug;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdLoadListener;
import com.zj.zjsdk.api.v2.draw.ZJDrawAd;
import com.zj.zjsdk.api.v2.draw.ZJDrawAdLoadListener;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdLoadListener;
import com.zj.zjsdk.api.v2.h5.ZJH5AdLoadListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener;
import com.zj.zjsdk.api.v2.mini.ZJMiniProgramAdLoadListener;
import com.zj.zjsdk.api.v2.movie.ZJMovieAdLoadListener;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAdLoadListener;
import com.zj.zjsdk.api.v2.news.ZJNewsAd;
import com.zj.zjsdk.api.v2.news.ZJNewsAdLoadListener;
import com.zj.zjsdk.api.v2.novel.ZJNovelAd;
import com.zj.zjsdk.api.v2.novel.ZJNovelAdLoadListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdk.api.v2.search.ZJSearchAd;
import com.zj.zjsdk.api.v2.search.ZJSearchAdLoadListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;
import com.zj.zjsdk.api.v2.task.ZJTaskAd;
import com.zj.zjsdk.api.v2.task.ZJTaskAdLoadListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAd;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdConfig;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdLoadListener;
import com.zj.zjsdk.api.v2.voice.ZJVoiceAdLoadListener;
import com.zj.zjsdk.api.v2.yw.ZJYWAd;
import com.zj.zjsdk.api.v2.yw.ZJYWAdLoadListener;
import com.zj.zjsdkplug.internal.adconfig.AdConfigProvider;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.InitConfig;
import com.zj.zjsdkplug.internal.config.RuntimeConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.draw.DrawLoaderFactory;
import com.zj.zjsdkplug.internal.express.ExpressLoaderFactory;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.loader.AdLoaderFactory;
import com.zj.zjsdkplug.internal.nativead.NativeLoaderFactory;
import com.zj.zjsdkplug.internal.news.ContentNewsAd;
import com.zj.zjsdkplug.internal.news.ExpressNewsAd;
import com.zj.zjsdkplug.internal.news.WapNewsAd;
import com.zj.zjsdkplug.internal.novel.NovelAd;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.rewarded.RewardedLoaderFactory;
import com.zj.zjsdkplug.internal.search.SearchAdWrapper;
import com.zj.zjsdkplug.internal.splash.SplashLoaderFactory;
import com.zj.zjsdkplug.internal.task.TaskAd;
import com.zj.zjsdkplug.internal.tube.TubeAdLoader;
import com.zj.zjsdkplug.internal.web.JsBridges;
import com.zj.zjsdkplug.internal.yw.CpaAdLoader;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * The plugin's entry, loaded by name by the SDK shell (com.zj.zjsdk.sdk.a.PluginLoader). Each ad
 * request runs the placement's server config through RequestLoader with the loaders of its kind;
 * the result reaches the app's listener on the main thread.
 */
public class Api implements AdApi {

    /**
     * Kinds of ad with no loader: every tier is skipped, so RequestLoader ends with its own error.
     */
    private static final AdLoaderFactory<Object> NO_LOADER = new AdLoaderFactory<Object>() {
        @Override
        public AdLoader<Object> create(AdSlotConfig config, RequestLoader.LoadListener<Object> listener) {
            // A null loader, not an exception, is what this factory gives for every tier.
            return null;
        }
    };

    /**
     * Bound to the main looper, so every outcome posted through it runs on the UI thread, whatever
     * thread RequestLoader reports on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Where the result of one request goes.
     */
    private interface Result<T> {
        /**
         * Runs on the main thread, posted through mainHandler.
         */
        void onLoaded(T ad);

        /**
         * Posted to the main thread too, except for the unknown-placement error, which request
         * raises on the caller's thread.
         */
        void onError(int code, String msg);
    }

    /** The result of a kind of ad that has no loader: it only ever ends in an error. */
    private abstract static class ErrorOnly implements Result<Object> {
        /**
         * Left empty: every ErrorOnly here is paired with NO_LOADER and overrides only onError.
         */
        @Override
        public void onLoaded(Object ad) {
        }
    }

    @Override
    public void init(Context context, Object object, ZjSdk.ZjSdkInitListener sdkInitListener) throws Exception {
        // The shell passes its config as Object; anything but a ZJConfig throws ClassCastException
        // out of init.
        ZJConfig config = (ZJConfig) object;
        // Runtime values go in first, so the user id and privacy flags are in place when init
        // starts.
        SdkManager.getInstance().applyConfig(toRuntimeConfig(config));
        SdkManager.getInstance().initAndStart(context, toInitConfig(config), sdkInitListener);
    }

    @Override
    public void initWithoutStart(Context context, Object object) throws Exception {
        ZJConfig config = (ZJConfig) object;
        SdkManager.getInstance().applyConfig(toRuntimeConfig(config));
        // Same order as init, without a listener; start hands SdkManager its listener object
        // separately.
        SdkManager.getInstance().initWithoutStart(context, toInitConfig(config));
    }

    @Override
    public void start(Object object) {
        // Passed through as Object, unchecked here.
        SdkManager.getInstance().setStartListener(object);
    }

    private static InitConfig toInitConfig(ZJConfig config) {
        // Only appId and isDebug are copied here.
        InitConfig initConfig = new InitConfig();
        initConfig.appId = config.appId;
        initConfig.debugEnabled = config.isDebug;
        return initConfig;
    }

    private static RuntimeConfig toRuntimeConfig(ZJConfig config) {
        // User id, the gdpr, coppa and ccpa flags and age, copied field by field.
        RuntimeConfig runtimeConfig = new RuntimeConfig();
        runtimeConfig.userId = config.userId;
        runtimeConfig.gdpr = config.gdpr;
        runtimeConfig.coppa = config.coppa;
        runtimeConfig.ccpa = config.ccpa;
        runtimeConfig.age = config.age;
        return runtimeConfig;
    }

    @Override
    public void registerJSBridge(Activity activity, Object jsbridge) {
        // Paired with unregisterJSBridge, which takes the same bridge object without the activity.
        JsBridges.register(activity, jsbridge);
    }

    @Override
    public void unregisterJSBridge(Object jsbridge) {
        JsBridges.unregister(jsbridge);
    }

    @Override
    public void setProgrammaticState(int state) {
        // Forwarded unchanged; no range check happens here.
        SdkManager.getInstance().setAdEnabled(state);
    }

    @Override
    public boolean setPersonalizedState(int personalizedState) {
        SdkManager.getInstance().setPersonalized(personalizedState);
        // Always true, whatever state is passed.
        return true;
    }

    /**
     * Runs the placement's config through RequestLoader; a placement the server config does not
     * hold fails at once.
     */
    @SuppressWarnings("unchecked")
    private <T> void request(String placement, AdLoaderFactory<?> factory, final Result<T> result) {
        // Looked up anew on every request rather than cached here.
        AdConfig config = AdConfigProvider.ConfigHolder.getInstance().getSdkConfig().getAdConfig(placement);
        if (config == null) {
            // Raised on the caller's thread, unlike every other outcome, which is posted to the
            // main thread.
            result.onError(992007, "渠道配置错误");
            return;
        }
        // The start time is taken just before the chain is built and started. The factory cast is
        // unchecked: each caller pairs a factory and a Result of the same ad type, which the
        // wildcard hides from the compiler.
        new RequestLoader.Builder<T>()
                .setSlotId(placement)
                .setConfig(config)
                .setLoaderFactory((AdLoaderFactory<T>) factory)
                .setStartTime(System.currentTimeMillis())
                .setErrorCallback(new RequestLoader.AdCallback<T>() {
                    @Override
                    public void onSuccess(final T ad) {
                        // Success is handed to the main thread before the app's listener sees the
                        // ad.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                result.onLoaded(ad);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        // Errors arrive as text; a leading "code:" is split off, e.g. "992011:no
                        // fill" gives 992011 and "no fill", while "timeout" keeps code 992004 and
                        // the whole text.
                        int code = 992004;
                        String msg = error;
                        int split = error != null ? error.indexOf(':') : -1;
                        // split must be past index 0, so ":x" keeps 992004 and the message ":x"; a
                        // null error also ends with 992004 and a null message.
                        if (split > 0) {
                            try {
                                // A prefix that is not a number, e.g. "abc:def", leaves code
                                // 992004 and the full text, since the parse fails before msg is
                                // reassigned.
                                code = Integer.parseInt(error.substring(0, split));
                                msg = error.substring(split + 1);
                            } catch (NumberFormatException ignore) {
                            }
                        }
                        // Copied into finals so the posted Runnable can read them.
                        final int errorCode = code;
                        final String errorMsg = msg;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                result.onError(errorCode, errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onAbort() {
                        // An abort goes through the same parsing and reaches the app as code
                        // 992004 with message "abort".
                        onFailure("992004:abort");
                    }
                })
                .build()
                .start();
    }

    @Override
    public void rewardedAd(Activity activity, String placement, String rewardId, String extra, boolean muted, int orientation, final ZJRewardedAdLoadListener adListener) {
        AdConfig config = AdConfigProvider.ConfigHolder.getInstance().getSdkConfig().getAdConfig(placement);
        // The reward id travels as the userId of the request params, and muted as extraEnabled.
        AdRequestParams params = new AdRequestParams();
        params.userId = rewardId;
        params.extraData = extra;
        params.extraEnabled = muted;
        // Falls back to 1 when the placement has no config.
        params.extraLevel = config != null ? config.rewardVersion : 1;
        // Only adType 3 turns on fullScreen; a missing config means false.
        boolean fullScreen = config != null && config.adType == 3;
        // The factory is built even without a config; request then fails with 992007 before using
        // it.
        request(placement, new RewardedLoaderFactory(activity, placement, params, fullScreen), new Result<ZJRewardedAd>() {
            @Override
            public void onLoaded(ZJRewardedAd ad) {
                adListener.onAdLoaded(ad);
            }

            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void interstitialAd(Activity activity, String placement, String extra, boolean muted, int orientation, final ZJInterstitialAdLoadListener adListener) {
        // Only onError can reach the listener: either 992007 for an unknown placement or the error
        // RequestLoader ends with.
        request(placement, NO_LOADER, new ErrorOnly() {
            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void nativeAd(Activity activity, String placement, int imgWidth, int imgHeight, int count, final ZJNativeAdLoadListener adListener) {
        // Only the placement and count reach the loader factory; the activity and image size stop
        // here.
        request(placement, new NativeLoaderFactory(placement, count), new Result<List<ZJNativeAd>>() {
            @Override
            public void onLoaded(List<ZJNativeAd> ads) {
                adListener.onNativeAdLoaded(ads);
            }

            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void nativeAd(String placement, int count, ZJNativeAdLoadListener adListener) {
        // Forwards with no activity and a 0 by 0 image size, which the full form does not pass on
        // anyway.
        nativeAd(null, placement, 0, 0, count, adListener);
    }

    @Override
    public void nativeExpressAd(Activity activity, String placement, int width, int height, int count, boolean needDownloadApp, final ZJNativeExpressAdLoadListener adListener) {
        AdConfig config = AdConfigProvider.ConfigHolder.getInstance().getSdkConfig().getAdConfig(placement);
        // The banner flag is true only for adType 4, and false when the placement has no config.
        boolean banner = config != null && config.adType == 4;
        request(placement, new ExpressLoaderFactory(activity, placement, width, height, count, banner), new Result<List<ZJNativeExpressAd>>() {
            @Override
            public void onLoaded(List<ZJNativeExpressAd> ads) {
                adListener.onNativeExpressAdLoad(ads);
            }

            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void splashAd(Activity activity, String placement, int width, int height, final ZJSplashAdLoadListener adListener) {
        AdConfig config = AdConfigProvider.ConfigHolder.getInstance().getSdkConfig().getAdConfig(placement);
        // As for rewarded ads, only adType 3 sets fullScreen.
        boolean fullScreen = config != null && config.adType == 3;
        request(placement, new SplashLoaderFactory(activity, placement, fullScreen), new Result<ZJSplashAd>() {
            @Override
            public void onLoaded(ZJSplashAd ad) {
                adListener.onAdLoaded(ad);
            }

            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void voice(String placement, String text, String inputText, String interacting, final ZJVoiceAdLoadListener adListener) {
        // Voice ads share the error-only path: the listener hears 992007 or RequestLoader's
        // failure.
        request(placement, NO_LOADER, new ErrorOnly() {
            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void task(String placement, String userId, final String extra, final ZJTaskAdLoadListener adListener) {
        // A new loader is made per call of create with that tier's AdSlotConfig and the extra
        // captured from this call.
        request(placement, new AdLoaderFactory<ZJTaskAd>() {
            @Override
            public AdLoader<ZJTaskAd> create(AdSlotConfig config, RequestLoader.LoadListener<ZJTaskAd> listener) {
                return new TaskAd(listener, config, extra);
            }
        }, new Result<ZJTaskAd>() {
            @Override
            public void onLoaded(ZJTaskAd ad) {
                adListener.onAdLoaded(ad);
            }

            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void yw(final Activity activity, final String placement, final String rewardId, final int extra, final ZJYWAdLoadListener adListener) {
        request(placement, new AdLoaderFactory<List<ZJYWAd>>() {
            @Override
            public AdLoader<List<ZJYWAd>> create(AdSlotConfig config, RequestLoader.LoadListener<List<ZJYWAd>> listener) {
                // The activity is held through a SoftReference, so the loader does not keep it
                // from being collected under memory pressure.
                return new CpaAdLoader(new SoftReference<Activity>(activity), listener, config, rewardId, placement, extra);
            }
        }, new Result<List<ZJYWAd>>() {
            @Override
            public void onLoaded(List<ZJYWAd> ads) {
                adListener.onAdLoaded(ads);
            }

            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void movieAd(String placement, boolean show, final ZJMovieAdLoadListener adListener) {
        // Movie ads take the error-only path as well.
        request(placement, NO_LOADER, new ErrorOnly() {
            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void contentAd(String placement, int num, final ZJContentAdLoadListener adListener) {
        // Content ads take the error-only path as well.
        request(placement, NO_LOADER, new ErrorOnly() {
            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void search(final String placement, final String rewardId, final ZJSearchAdLoadListener adListener) {
        request(placement, new AdLoaderFactory<ZJSearchAd>() {
            @Override
            public AdLoader<ZJSearchAd> create(AdSlotConfig config, RequestLoader.LoadListener<ZJSearchAd> listener) {
                // Each tier gets a SearchAdWrapper carrying the placement and reward id with the
                // tier's config.
                return new SearchAdWrapper(listener, placement, config, rewardId);
            }
        }, new Result<ZJSearchAd>() {
            @Override
            public void onLoaded(ZJSearchAd ad) {
                adListener.onAdLoaded(ad);
            }

            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    /**
     * A tier with content-page params shows the content page, one with interstitial ids the
     * plugin's interstitial, and any other one its URL in the web page.
     */
    @Override
    public void news(final String placement, final String rewardId, final ZJNewsAdLoadListener adListener) {
        request(placement, new AdLoaderFactory<ZJNewsAd>() {
            @Override
            public AdLoader<ZJNewsAd> create(AdSlotConfig config, RequestLoader.LoadListener<ZJNewsAd> listener) {
                // Checked in this order, so a tier holding content_app_id becomes a content ad
                // even if it also has interstitial keys.
                if (config.params.json.has("content_app_id")) {
                    return new ContentNewsAd(listener, placement, rewardId, config);
                }
                // Any one of these three keys selects the express path.
                if (config.params.json.has("interstitial_id") || config.params.json.has("intertital_id")
                        || config.params.json.has("native_express_id")) {
                    return new ExpressNewsAd(listener, placement, rewardId, config);
                }
                return new WapNewsAd(listener, placement, rewardId, config);
            }
        }, new Result<ZJNewsAd>() {
            @Override
            public void onLoaded(ZJNewsAd ad) {
                adListener.onAdLoaded(ad);
            }

            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void tubeAd(String placement, final ZJTubeAdConfig config, final ZJTubeAdLoadListener adListener) {
        request(placement, new AdLoaderFactory<ZJTubeAd>() {
            @Override
            public AdLoader<ZJTubeAd> create(AdSlotConfig slot, RequestLoader.LoadListener<ZJTubeAd> listener) {
                // The tier's config is named slot so that config still means the app's
                // ZJTubeAdConfig captured from tubeAd.
                return new TubeAdLoader(listener, slot, config);
            }
        }, new Result<ZJTubeAd>() {
            @Override
            public void onLoaded(ZJTubeAd ad) {
                adListener.onAdLoaded(ad);
            }

            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void miniProgram(String placement, final ZJMiniProgramAdLoadListener adListener) {
        // Mini-program ads take the error-only path as well.
        request(placement, NO_LOADER, new ErrorOnly() {
            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void h5Ad(String placement, ZjUser user, final ZJH5AdLoadListener adListener) {
        // H5 ads take the error-only path as well.
        request(placement, NO_LOADER, new ErrorOnly() {
            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void drawAd(String placement, int width, int height, int num, final ZJDrawAdLoadListener adListener) {
        // Placement, size and count go straight into the draw loader factory.
        request(placement, new DrawLoaderFactory(placement, width, height, num), new Result<List<ZJDrawAd>>() {
            @Override
            public void onLoaded(List<ZJDrawAd> ads) {
                adListener.onDrawAdLoad(ads);
            }

            @Override
            public void onError(int code, String msg) {
                adListener.onError(code, msg);
            }
        });
    }

    @Override
    public void novel(String placement, final ZJNovelAdLoadListener drawAdListener) {
        request(placement, new AdLoaderFactory<ZJNovelAd>() {
            @Override
            public AdLoader<ZJNovelAd> create(AdSlotConfig config, RequestLoader.LoadListener<ZJNovelAd> listener) {
                // Each tier gets a NovelAd built from its config alone.
                return new NovelAd(listener, config);
            }
        }, new Result<ZJNovelAd>() {
            @Override
            public void onLoaded(ZJNovelAd ad) {
                drawAdListener.onAdLoaded(ad);
            }

            @Override
            public void onError(int code, String msg) {
                drawAdListener.onError(code, msg);
            }
        });
    }
}
