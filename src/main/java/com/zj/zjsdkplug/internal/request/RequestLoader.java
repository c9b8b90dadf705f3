/*
 * Runs one ad request for a slot on its own looper thread, weighing a primary bidding tier against
 * fallback tiers and reporting one result. start() launches the thread, and run() prepares a
 * Looper and posts the init message, so every decision in MessageHandler runs serially on that
 * thread. Ad loads run on a cached pool and report back through LoadListener callbacks that post
 * messages. Init loads the primary configs and either reuses a valid EntryCache entry or loads the
 * first fallback tier, and each loaded tier schedules its own timeout message. When neither queue
 * needs more, selectAd compares the best primary price with the best fallback, answers AdCallback
 * once and quits the looper; an uncaught exception aborts the request and releases it.
 */
package com.zj.zjsdkplug.internal.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.PdConfig;
import com.zj.zjsdkplug.internal.bid.BidQueue;
import com.zj.zjsdkplug.internal.common.EntryCache;
import com.zj.zjsdkplug.internal.common.ThreadUtils;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.loader.AdListener;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.loader.AdLoaderFactory;
import com.zj.zjsdkplug.internal.loader.AdPriceListener;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告请求，主备
 *
 * @param <T> 广告数据类型
 */
public class RequestLoader<T> implements Runnable {

  /**
   * Returned to loaders through getStartTime; it stays 0 if the builder never set it.
   */
  private final long startTime;
  /**
   * Taken from the config's isPdCache; when true, each selection stores a fallback ad in
   * EntryCache for a later request of this slot.
   */
  private final boolean reportEnabled;
  private String slotId;
  private AdLoaderFactory<T> adLoader;
  /**
   * Copies of the config lists, so popping tiers never changes the shared AdConfig.
   */
  private LinkedList<AdSlotConfig> primaryList;
  /**
   * Consumed from the front by loadFallback via pop, so each tier is tried at most once per
   * request.
   */
  private LinkedList<PdConfig> fallbackList;
  /**
   * Created in run on the request thread, so it is null until the thread has started.
   */
  private MessageHandler<T> handler;
  /**
   * Created by MSG_INIT handling or loadAds, not by the constructor; selectAd assumes both queues
   * exist.
   */
  private BidQueue<T> primaryCache;
  private BidQueue<T> secondaryCache;
  private Thread thread;
  private ExecutorService executor;
  private AdCallback<T> callback;
  private AdListener listener;

  private RequestLoader(Builder<T> builder) {
    // Each request owns its pool; releaseLoader shuts it down with shutdownNow, which interrupts
    // loads still running.
    executor = Executors.newCachedThreadPool(new NamedThreadFactory("req"));
    startTime = builder.startTime;
    slotId = builder.slotId;
    AdConfig adConfig = builder.config;
    // A null config list becomes an empty list, so later code only has to test isEmpty while the
    // request is live.
    primaryList = adConfig.hbConfigs != null ? new LinkedList<AdSlotConfig>(adConfig.hbConfigs) : new LinkedList<AdSlotConfig>();
    fallbackList = adConfig.pdConfigs != null ? new LinkedList<PdConfig>(adConfig.pdConfigs) : new LinkedList<PdConfig>();
    reportEnabled = adConfig.isPdCache;
    adLoader = builder.loaderFactory;
    callback = builder.errorCallback;
    listener = builder.listener;
    // The thread runs this object's run(); if it throws, the handler logs the error, reports
    // onAbort and releases every reference.
    thread = ThreadUtils.newThreadWithHandler("ZjSdk-req-" + slotId, this,
        true, new Thread.UncaughtExceptionHandler() {
          @Override
          public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
            if (Logger.debugEnabled) {
              Logger.logError("OnUncaughtException", t.getName(), e);
            } else {
              Logger.printError(e);
            }
            // Checked because releaseLoader nulls the callback.
            if (callback != null) {
              callback.onAbort();
            }
            releaseLoader();
          }
        });
  }

  /**
   * In the shown code this is only called from the uncaught-exception handler; it quits the
   * handler, clears both queues and drops all references.
   */
  private void releaseLoader() {
    if (handler != null) {
      handler.quit();
    }
    if (primaryCache != null) {
      primaryCache.clear();
      primaryCache = null;
    }
    if (secondaryCache != null) {
      secondaryCache.clear();
      secondaryCache = null;
    }
    slotId = null;
    adLoader = null;
    callback = null;
    primaryList = null;
    fallbackList = null;
    thread = null;
    listener = null;
    if (executor != null) {
      executor.shutdownNow();
    }
    executor = null;
  }

  /**
   * 开始请求，thread start
   */
  public void start() {
    // A Thread can only be started once, so calling start again throws
    // IllegalThreadStateException.
    thread.start();
  }

  @Override
  public void run() {
    // The Looper must exist before MessageHandler is built, because its constructor binds to
    // Looper.myLooper(); loop() then blocks until quit ends it.
    Looper.prepare();
    handler = new MessageHandler<T>(this);
    // What 1 is MSG_INIT, so init is the first message the handler processes.
    handler.obtainMessage(1).sendToTarget();
    Looper.loop();
  }

  /**
   * config must be set before build(), because the constructor reads its lists without a null
   * check.
   */
  public static class Builder<T> {
    String slotId;
    AdConfig config;
    AdLoaderFactory<T> loaderFactory;
    AdCallback<T> errorCallback;
    AdListener listener;
    long startTime;

    public RequestLoader<T> build() {
      return new RequestLoader<T>(this);
    }

    public Builder<T> setLoaderFactory(AdLoaderFactory<T> loaderFactory) {
      this.loaderFactory = loaderFactory;
      return this;
    }

    public Builder<T> setSlotId(String slotId) {
      this.slotId = slotId;
      return this;
    }

    public Builder<T> setConfig(AdConfig config) {
      this.config = config;
      return this;
    }

    public Builder<T> setErrorCallback(AdCallback<T> errorCallback) {
      this.errorCallback = errorCallback;
      return this;
    }

    public Builder<T> setListener(AdListener adListener) {
      this.listener = adListener;
      return this;
    }

    public Builder<T> setStartTime(long startTime) {
      this.startTime = startTime;
      return this;
    }
  }

  /**
   * 选择器
   */
  private static class MessageHandler<T> extends Handler implements LoadListener<T> {

    private static final String EMPTY = "";
    /**
     * 如果某个广告没有加载到终止消息，会使用该值作为错误信息。
     */
    private static final int ERROR_NO_TERM_MESSAGE = 992004;
    /**
     * @see #loadAds
     */
    private static final int ERROR_NO_OTHER_LOADER = 992005;
    private static final int MSG_INIT = 0x1;
    private static final int MSG_LOADED = 0x2;
    private static final int MSG_ERROR = 0x3;
    private static final int MSG_TERM = 0x4;
    /**
     * Set to null by quit; the load callbacks test it so results arriving after the answer are not
     * posted.
     */
    private RequestLoader<T> loader;
    /**
     * 由onAdFailed分发的错误信息.
     *
     * @see #onAdFailed(AdLoader, int, String)
     */
    private volatile int errorCode;
    private volatile String errorMessage = null;

    MessageHandler(RequestLoader<T> loader) {
      super(Looper.myLooper());
      this.loader = loader;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      // Only a result that a queue accepted, or a timeout that ended a tier, goes on to selectAd.
      boolean acceptable = false;
      if (msg.what == MSG_INIT) {
        final boolean empty = loader.primaryList == null || loader.primaryList.isEmpty();
        final boolean fallback = loader.fallbackList == null || loader.fallbackList.isEmpty();
        if (empty) {
          // With no primary configs an empty queue is still created, because selectAd and the
          // check below read primaryCache unconditionally.
          loader.primaryCache = new BidQueue<T>(Collections
              .<String>emptyList(), 3);
          loader.primaryCache.keepItems = true;
          Logger.info(EMPTY, loader.slotId + ".list is empty");
        } else {
          loadAds(loader.primaryList, 3000L, true, 0);
        }

        AdLoader<T> pdAd = null;
        boolean available = false;
        try {
          // A cached entry is reused only if isValid; a missing or invalid one is removed under
          // the EntryCache class lock, and any exception just leaves it unavailable.
          pdAd = EntryCache.getEntry(loader.slotId);
          available = pdAd != null && pdAd.isValid();
          if (!available) {
            synchronized (EntryCache.class) {
              EntryCache.entries.remove(loader.slotId);
            }
          }
        } catch (Throwable ignore) {
        }

        if (available) {
          Logger.debug(EMPTY, "pd.cache = " + pdAd.getConfig().slotId);
          loader.secondaryCache = new BidQueue<T>(pdAd);
          // Clearing the tiers means loadFallback can never start one later, so the cached ad is
          // the only fallback candidate.
          loader.fallbackList.clear();
        } else {
          if (fallback) {
            loader.secondaryCache = new BidQueue<T>(Collections
                .<String>emptyList(), 1);
            Logger.info(EMPTY, loader.slotId + ".list.isEmpty = true");
          } else {
            loadFallback();
          }
        }
        if (loader != null && !loader.primaryCache.needsMore() && (available || fallback)) {
          // No tier loads, so no result would come: answer now with the cached pd ad or the error.
          errorCode = ERROR_NO_OTHER_LOADER;
          errorMessage = EMPTY;
          selectAd();
        }
        return;
      } else if (msg.what == MSG_LOADED) {
        if (!(msg.obj instanceof AdLoader)) {
          Logger.warn(EMPTY, "instanceof " + AdLoader.class.getSimpleName() + " error.");
          return;
        }
        @SuppressWarnings("unchecked")
        AdLoader<T> loaded = (AdLoader<T>) msg.obj;
        AdSlotConfig slot = loaded.getConfig();
        int price = 0;
        if (loader.listener != null) {
          // Bidding slots report their price to an AdPriceListener; other slots, or plain
          // listeners, just get onAdReturned and the price stays 0.
          if (slot.params.isBidding() && loader.listener instanceof AdPriceListener) {
            price = BidQueue.getPrice(loaded);
            ((AdPriceListener) loader.listener).onPriceSelected(slot, price);
          } else {
            loader.listener.onAdReturned(slot);
          }
        }
        if (slot.isPrimary() && loader.primaryCache.needsMore()) {
          // Prices below 0 or at 999999 and above go through markIfAllowed, like failures, instead
          // of markAsReady: 1500 takes markAsReady, -1 takes markIfAllowed.
          if (price < 0 || price >= 999999) {
            acceptable = loader.primaryCache.markIfAllowed(loaded);
          } else {
            acceptable = loader.primaryCache.markAsReady(loaded);
          }
        } else if (!slot.isPrimary() && loader.secondaryCache.needsMore()) {
          if (price < 0 || price >= 999999) {
            acceptable = loader.secondaryCache.markIfAllowed(loaded);
          } else {
            acceptable = loader.secondaryCache.markAsReady(loaded);
          }
        }
        // A result whose tier no longer needs more, for example after its timeout, is dropped here
        // without a new selection.
        if (!acceptable) {
          Logger.verbose(EMPTY, "[" + slot.slotId + "].timeout, ignore");
          return;
        }
      } else if (msg.what == MSG_ERROR) {
        if (!(msg.obj instanceof AdLoader)) {
          Logger.warn(EMPTY, "instanceof " + AdLoader.class.getSimpleName() + " error.");
          return;
        }
        @SuppressWarnings("unchecked")
        AdLoader<T> loaded = (AdLoader<T>) msg.obj;
        AdSlotConfig slot = loaded.getConfig();
        if (loader.listener != null) {
          // errorCode and errorMessage were set by onAdFailed just before posting; a later failure
          // from another loader may already have replaced them.
          loader.listener.onAdFailed(slot, errorCode, errorMessage);
        }
        if (slot.isPrimary() && loader.primaryCache.needsMore()) {
          acceptable = loader.primaryCache.markIfAllowed(loaded);
        } else if (!slot.isPrimary() && loader.secondaryCache.needsMore()) {
          acceptable = loader.secondaryCache.markIfAllowed(loaded);
        }
        if (!acceptable) {
          Logger.verbose(EMPTY, "[" + slot.slotId + "].timeout, ignore");
          return;
        }
      } else if (msg.what == MSG_TERM) {
        if (msg.obj instanceof Boolean) {
          // A timeout with no recorded error reports code 992004 with an empty message, so a
          // failure would read "992004:".
          if (errorCode == 0 && TextUtils.isEmpty(errorMessage)) {
            errorCode = ERROR_NO_TERM_MESSAGE;
            errorMessage = EMPTY;
          }
          boolean primary = (Boolean) msg.obj;
          Logger.info(EMPTY, loader.slotId + "." + (primary?EMPTY:EMPTY) + EMPTY);
          // Ends the wait for that tier and removes any other pending timeout for it; a timeout
          // for a tier already finished is ignored.
          if (primary && loader.primaryCache.needsMore()) {
            loader.primaryCache.markExpired();
            removeMessages(MSG_TERM, Boolean.TRUE);
          } else if (!primary && loader.secondaryCache.needsMore()) {
            loader.secondaryCache.markExpired();
            removeMessages(MSG_TERM, Boolean.FALSE);
          } else {
            return;
          }
        } else {
          return;
        }
      } else {
        return;
      }
      selectAd();
    }

    @Override
    public long getStartTime() {
      // After quit clears loader, loaders still running get the current time instead.
      return loader != null ? loader.startTime : System.currentTimeMillis();
    }

    @Override
    public void onAdFailed(AdLoader<T> loaded, int errCode, String errorMsg) {
      if (loader == null) return;
      this.errorCode = errCode;
      this.errorMessage = errorMsg;
      obtainMessage(MSG_ERROR, loaded).sendToTarget();
    }

    @Override
    public void onAdLoaded(AdLoader<T> loaded) {
      if (loader == null) return;
      obtainMessage(MSG_LOADED, loaded).sendToTarget();
    }

    private void selectAd() {
      // Selection waits until neither queue needs more; a finished tier's pending timeout is
      // removed even while the other tier is still waiting.
      boolean beRemoved = loader.primaryCache.needsMore();
      boolean pdRemoved = loader.secondaryCache.needsMore();
      if (!beRemoved) {
        removeMessages(MSG_TERM, Boolean.TRUE);
      }
      if (!pdRemoved) {
        removeMessages(MSG_TERM, Boolean.FALSE);
      }
      if (beRemoved || pdRemoved) {
        return;
      }
      AdLoader<T> highest, second;
      int highCpm, lowCpm;
      Pair<AdLoader<T>, Integer> selectPrimary = loader.primaryCache.select(false);
      highest = selectPrimary.first;
      highCpm = selectPrimary.second;
      Pair<AdLoader<T>, Integer> selectSecondary = loader.secondaryCache.select(false);
      second = selectSecondary.first;
      lowCpm = selectSecondary.second;
      // A primary winner needs a price of 0 or more; any fallback ad counts.
      boolean beFound = highest != null && highCpm >= 0;
      boolean pdFound = second != null;
      // With no candidate on either side both queues are told there is no winner, and the next
      // fallback tier is loaded, or failure is reported if none remain and bidders are done.
      if (!beFound && !pdFound) {
        loader.primaryCache.onSelected(null);
        loader.secondaryCache.onSelected(null);
        loadFallback();
      } else {
        if (beFound) {
          if (pdFound) {
            // Ties go to the primary ad: 500 against 500 picks highest.
            boolean withBe = highCpm >= lowCpm;
            AdLoader<T> loaded = withBe ? highest : second;
            // Each queue is told the winner and the other side's best price.
            loader.primaryCache.notifyRanks(loaded, second, lowCpm);
            loader.secondaryCache.notifyRanks(loaded, highest, highCpm);
            if (loader.reportEnabled) {
              // When the primary wins and the fallback ad is not a bidding one, that unused
              // fallback ad is cached; otherwise the fallback queue's select(true) picks the
              // entry.
              EntryCache.putEntry(loader.slotId, withBe && !second.getConfig().params.isBidding() ? second : loader.secondaryCache.select(true).first);
            }
            notifyCallback(loaded);
          } else {
            // The floor is the next remaining tier's price times 100, truncated: 1.5 gives 150, so
            // a primary price of 120 loads that tier instead of answering.
            int floor = loader.fallbackList != null && !loader.fallbackList
                .isEmpty() ? (int) (loader.fallbackList.get(0).price * 100.0F) : 0;
            if (highCpm < floor) {
              loadFallback();
              return;
            }
            loader.primaryCache.onSelected(highest);
            loader.secondaryCache.onSelected(highest);
            notifyCallback(highest);
          }
        } else {
          loader.primaryCache.onSelected(second);
          loader.secondaryCache.onSelected(second);
          if (loader.reportEnabled) {
            EntryCache.putEntry(loader.slotId, loader.secondaryCache.select(true).first);
          }
          notifyCallback(second);
        }
        // After answering, the looper stops, so late results are never processed.
        quit();
      }
    }

    private void loadFallback() {
      // Each call pops one tier; loadAds with primary false replaces secondaryCache with a queue
      // for that tier.
      if (loader != null && loader.fallbackList != null && !loader.fallbackList.isEmpty()) {
        PdConfig pdConfig = loader.fallbackList.pop();
        loadAds(pdConfig.tiers, pdConfig.timeout, false, pdConfig.showGenre);
      } else if (!loader.primaryCache.needsMore()) {
        // With bidders still loading, their results decide (selectAd) instead.
        notifyCallback(null);
        quit();
      }
    }

    /**
     * Quits the looper and releases reference.
     */
    private void quit() {
      // Removes pending timeouts and results; nulling loader stops the callbacks from posting.
      // quit runs on the looper thread, so myLooper is the request's looper.
      removeCallbacksAndMessages(null);
      loader = null;
      Looper looper = Looper.myLooper();
      if (looper != null) {
        looper.quitSafely();
      }
    }

    private void loadAds(List<AdSlotConfig> configs, long timeout, boolean primary, int mode) {
      // A non-positive timeout becomes 3500 ms; the primary tier always passes 3000.
      if (timeout <= 0) {
        timeout = 3500L;
      }
      AdLoader<T> loaded;
      List<String> caches = new ArrayList<String>();
      List<FetchTask<T>> tasks = new ArrayList<FetchTask<T>>();
      for (AdSlotConfig config : configs) {
        try {
          loaded = loader.adLoader.create(config, this);
        } catch (Throwable e) {
          loaded = null;
          Logger.warn(EMPTY, "instanceof error", e);
        }
        // Primary loaders must implement AdCallback2, fallback loaders need only be non-null; a
        // config whose creation throws or fails this check is skipped.
        boolean acceptable = primary && loaded instanceof AdCallback2 || (!primary && loaded != null);
        if (acceptable) {
          caches.add(config.slotId);
          tasks.add(new FetchTask<T>(loaded));
          if (loader.listener != null) {
            loader.listener.onAdCreated(config);
          }
        } else {
          Logger.info(EMPTY, String.valueOf(ERROR_NO_OTHER_LOADER));
        }
      }
      if (primary) {
        loader.primaryCache = new BidQueue<T>(caches, 3);
        loader.primaryCache.keepItems = true;
      } else {
        // The previous tier's queue is cleared before being replaced.
        if (loader.secondaryCache != null) {
          loader.secondaryCache.clear();
        }
        loader.secondaryCache = new BidQueue<T>(caches, mode);
      }
      // A tier with no usable loader records error 992005; a fallback tier then moves on to the
      // next one.
      if (tasks.isEmpty()) {
        errorCode = ERROR_NO_OTHER_LOADER;
        errorMessage = EMPTY;
        // The primary list is loaded from MSG_INIT, which goes on to the fallback itself.
        if (!primary) {
          loadFallback();
        }
      } else {
        for (FetchTask<T> task : tasks) {
          try {
            if (primary && task.ad instanceof AdCallback2) {
              // Each ad is put into its queue before its load starts, so a fast result already has
              // an entry to match.
              loader.primaryCache.put(task.ad, 0);
            } else {
              loader.secondaryCache.put(task.ad, 0);
            }
            // If the pool rejects the task, the error is swallowed and that ad stays in the queue
            // with nothing loading it.
            loader.executor.execute(task);
          } catch (Throwable err) {
            // ignore
          }
        }
        // obj is the boxed tier flag; autoboxing yields the shared Boolean.TRUE or Boolean.FALSE,
        // which is what lets removeMessages match it by identity.
        sendMessageDelayed(obtainMessage(MSG_TERM, primary), timeout);
      }
    }

    private void notifyCallback(@Nullable AdLoader<T> ad) {
      // If getResult or onSuccess throws, the code falls through to onFailure with the last error;
      // a null ad goes straight to "code:message", for example "992005:".
      AdCallback<T> callback = loader.callback;
      if (callback == null) return;
      if (ad != null) {
        try {
          callback.onSuccess(ad.getResult());
          return;
        } catch (Throwable e) {
          Logger.printError(e);
        }
      }
      callback.onFailure(errorCode + ":" + errorMessage);
    }

  }

  /**
   * Result of one request: the chosen ad, or "code:message" of the last error.
   */
  public interface AdCallback<T> {
    void onSuccess(T ad);

    void onFailure(String error);

    /**
     * Called from the uncaught-exception handler when the request thread dies.
     */
    void onAbort();
  }

  /**
   * Implemented by MessageHandler and handed to the factory's create, so every loader reports back
   * through it.
   */
  public interface LoadListener<T> {
    void onAdFailed(AdLoader<T> loader, int code, String message);

    void onAdLoaded(AdLoader<T> loader);

    long getStartTime();
  }

  /**
   * Runs loadAd on a pool thread; the outcome returns through the loader's LoadListener.
   */
  static class FetchTask<T> implements Runnable {
    private final AdLoader<T> ad;

    FetchTask(AdLoader<T> ad) {
      this.ad = ad;
    }

    @Override
    public void run() {
      this.ad.loadAd();
    }
  }

}
