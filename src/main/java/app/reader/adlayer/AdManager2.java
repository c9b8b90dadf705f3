/*
 * Holds the reader's page-ad state in a lazily created singleton. It counts page turns, decides
 * when a forward turn lands on the ad page, renders the host-supplied ad view into a cached
 * full-page bitmap, and moves the ad layout between numbered display states. Turns go to flipCount
 * in pirate mode and to exposureCount otherwise; getCount and getLimit pick the pair that isAdPage
 * compares, and onAdShown zeroes both. loadAd refreshes cachedBitmap through renderBitmap and sets
 * romManufacturer to 3 or 0, which canShow and dispatchAction later read. Show, hide and request
 * work is posted as Runnable tasks to the reader's UI thread.
 */
package app.reader.adlayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.example.novelaarmerge.R;

import org.velnonor.android.fbreader.FBReader;

import app.novel.ad.AdInterface;
import app.reader.core.view.util.thread.UiThreadUtils;
import novel.base.book.api.delegate.EventBus;
import app.novel.book.model.ReaderBannerHost;
import app.reader.menu.BitmapAdView;
import app.reader.menu.ReaderAccess;

import reader.core.engine.text.page.BookRecord;
import reader.ui.text.model.page.ChapterInfo;
import app.reader.view.AccountManager;
import app.reader.view.AdRuntimeState;
import novel.reader.sdk.media.bitmap.pool.RecyclerHolder;
import reader.core.engine.base.view.ReaderMode;

public class AdManager2 extends BaseAdManager implements AdInterface {
    /**
     * Fallback for minLimit when setSlideTouchLimits gets a value of 0 or less.
     */
    private static final int  DEFAULT_MIN_LIMIT = 3;
    public int refreshInterval = 1;
    /**
     * Static, so a value from setThreshold outlives release and carries into the next instance; it
     * is the non-pirate limit and the point where updateCount sets exceeded.
     */
    public static int threshold = 10;
    /**
     * Pirate-mode turn counter; backward turns decrement it, so it can go negative.
     */
    public long flipCount = 0;
    public long exposureCount;
    public boolean exceeded = false;
    public int minLimit = DEFAULT_MIN_LIMIT;

    /**
     * Posted to adView by PrimaryAdAttachTask and removed again by release and recycleViews.
     */
    public Runnable postShowAction = new PostShowTask(this);
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    public static volatile AdManager2 instance;
    public String adKey;
    public int pendingCount = 0;
    /**
     * Raised on each forward call of updateViewCounter and written to the ad view's inner-ad tag;
     * a backward call resets it to 0 once it is above minLimit.
     */
    public int viewIndex = 0;

    public boolean loaded = false;
    /** Whether a slide (swipe) may pass the ad page; set by the reader from the host's switch. */
    public boolean slideTouchEnabled;

    /** Whether the last page turn went forward. */
    public boolean forward = true;

    /**
     * A page turn of the paged view: its direction, counted toward the next ad page.
     */
    @Override
    public void setForward(boolean forward) {
        this.forward = forward;
        // The turn is counted as well as remembered, so a backward turn takes one off the active
        // counter.
        updateCount(forward);
    }

    @Override
    public AdConfig getAdConfig() {
        return AdConfig.getInstance();
    }

    /**
     * The ad page is in sight: its view is shown over the page.
     */
    @Override
    public boolean isAdShowing() {
        return hasAd();
    }

    /**
     * The ad page in sight counts down before the next chapter (tagged by CountdownGate).
     */
    @Override
    public boolean isAdPending() {
        return hasAd() && isPreAd();
    }

    /**
     * Whether a forward turn goes to the ad page: the turns since the last ad reached the limit,
     * and the host has filled the ad view, which is drawn anew for the turn.
     */
    @Override
    public boolean isAdPage() {
        // Example, non-pirate mode with threshold 10: after ten forward turns exposureCount is 10,
        // getCount 10 is not below getLimit 10, so if no ad is showing, ads are available and
        // enabled, and the ad view has children, the check goes on.
        if (!forward || hasAd() || getCount() < getLimit() || !isAvailable() || !isAdEnabled()
                || !(adView instanceof ViewGroup) || ((ViewGroup) adView).getChildCount() == 0) {
            return false;
        }
        // The view is rendered again on every passing check, so the page shows the host's current
        // content; it counts as an ad page only if rendering produced a bitmap.
        loadAd();
        return getBitmap() != null;
    }

    /**
     * The ad page was seen as a turn leaves it: the turns count toward the next ad from 0.
     */
    @Override
    public void onAdShown(int from) {
        // Both counters are cleared, so whichever mode is active starts again from 0 and exceeded
        // falls back to false.
        flipCount = 0;
        exposureCount = 0;
        exceeded = false;
    }

    @Override
    public Bitmap getAdBitmap() {
        return getBitmap();
    }

    public boolean isPreAd() {
        if (null != adView) {
            // A missing tag, or a tag that is not a Boolean, counts as false.
            Object obj = adView.getTag(R.id.reader_pre_ad_tag);
            if (obj instanceof Boolean) {
                return (boolean) obj;
            }
        }
        return false;
    }

    /**
     * Example with minLimit 3: a backward call at viewIndex 4 resets it to 0, at viewIndex 3 it
     * stays 3.
     */
    public void updateViewCounter(boolean  next) {
            if(next){
                viewIndex ++;
                if(adView!=null) {
                    adView.setTag(R.id.reader_inner_ad_tag, viewIndex);
                }
            } else {
                if(minLimit < viewIndex){
                    viewIndex = 0;
                }
            }
    }

    public void reset(boolean isNight) {
        // Cleared before the reset task is queued, so canShow and dispatchAction stop taking the
        // logged-out state-3 path until loadAd renders again.
        romManufacturer = 0;
        ReaderAccess.reportEvent("resetad","");
        FBReader context = ReaderAccess.getReader();
        if (null != context) {
            context.executeTask(new ResetAdTask(this, isNight));
        }
    }

    public final void setState(int state) {

        // The event fires only on a change, but the state is stored and the state-0 work runs on
        // every call.
        if (romDisplay != state) {
            ReaderAccess.reportEvent("onCanvasAdStateChange", String.valueOf(state));
        }
        romDisplay = state;


        // In state 0 the impression is reported first; the countdown starts only while an ad is
        // showing and CountdownGate.allows(0) agrees, with the gate attached to the view before
        // its seconds are read.
        if (state == 0) {
            reportImpression();

            NovelAPIDelegate delegate = EventBus.novelApiDelegate;
            if (null != delegate && hasAd() && CountdownGate.allows(0)) {
                View view =  adView;
                if(view!=null && view instanceof ViewGroup) {
                    CountdownGate.attach(view);
                    int countDown = CountdownGate.getSeconds();
                    delegate.onPreChapterAdStartCountdown((ViewGroup) adView, countDown);
                }
            }
        }
    }

    public int getLimit() {
        return ReaderAccess.isPirateMode() ? ReaderAccess.pirateLimit : threshold;
    }

    public long getCount() {
        // Backward turns can push a counter below zero; abs counts three backward turns from 0,
        // which give -3, as 3.
        return Math.abs(ReaderAccess.isPirateMode() ? flipCount : exposureCount );
    }

    public void reportImpression() {
        if(! hasAd()){
            return ;
        }
        ReaderBannerHost host = ReaderAccess.getBannerHost();
        if (host == null) {
            return;
        }
        View view = adView;
        if(view!=null && view instanceof ViewGroup) {
            // adKey is the chapter key stored by requestAd.
            host.bindView(adKey, view);
            NovelAPIDelegate delegate = EventBus.novelApiDelegate;
            if (null != delegate) {
                delegate.onNotifyImpression((ViewGroup) adView);
            }
        }
    }

    public boolean canShow() {
        if (! BaseAdManager.isAvailable()) {
            return false;
        }
        // Renders again when nothing is cached or AdRuntimeState.stale is set.
        if(cachedBitmap == null|| AdRuntimeState.stale){
            loadAd();
        }
        // A logged-out user with romManufacturer 3 passes even with no bitmap cached.
        return cachedBitmap != null
                || (!AccountManager.isLoggedIn() && romManufacturer == 3);
    }

    public void release() {
        // The callback is cleared on this object, but the view and counter cleanup act on the
        // static instance.
        callback = null;
        if (null != instance) {
            if (null != instance.adView) {
                // The pending postShowAction is removed before the view is dropped, so it cannot
                // run against a detached view.
                instance.adView.removeCallbacks(instance.postShowAction);
                instance.adView = null;
            }
            AdCounterState state = AdCounterState.get();
            state.count = 0;
            state.paused = false;
            state.running = false;
            state.code = 999;
            state.apply();
            AdCounterState.current = null;
            instance = null;
        }
    }

    /**
     * Reuses the given bitmap when it is unrecycled and matches the ad layout's measured size;
     * otherwise it allocates an RGB_565 bitmap and hands the old one to the recycler. Unmeasured
     * sizes fall back to getDefaultWidth and to the screen's widthPixels in landscape or
     * heightPixels otherwise.
     */
    public Bitmap renderBitmap(Bitmap bitmap,View adView) {
        FBReader reader =  ReaderAccess.getReader();
        if(null == reader) {
            return  null;
        }
        RelativeLayout adRoot = reader.getAdLayout();
        if(null == adRoot) {
            return  null;
        }
        int viewWidth = adRoot.getMeasuredWidth();
        if (viewWidth <= 0) {
            viewWidth = getDefaultWidth();
        }
        int viewHeight = adRoot.getMeasuredHeight();
        if (viewHeight <= 0) {
            DisplayMetrics m = ReaderAccess.getAppContext().getResources().getDisplayMetrics();
            viewHeight = ReaderAccess.isLandscape() ? m.widthPixels : m.heightPixels;
        }
        Bitmap resultBitmap = null;
        Bitmap input = bitmap;
        try {
            // Example: layout measured at 1080x2160 and a cached 1080x1920 bitmap give a new
            // 1080x2160 bitmap, and the old one is recycled.
            if (input == null || input.isRecycled() || input.getHeight() != viewHeight|| input.getWidth() != viewWidth) {
                input = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
                if (  null != bitmap && bitmap != input) {
                    RecyclerHolder.recycler.recycle(bitmap);
                }
            }
        } catch (OutOfMemoryError e) {
            // Out of memory yields null, so loadAd then sets romManufacturer to 0.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // 创建或回收位图失败时直接返回当前位图，不再绘制
            return input;
        }
        try {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY);
            // With no view, resultBitmap stays null.
            if(null != adView){
                adView.measure(widthSpec, heightSpec);
                adView.layout(0, 0, adView.getMeasuredWidth(), adView.getMeasuredHeight());

                View  viewToBitmap = adView;
                // A BitmapAdView draws its inner bitmap view, laid out to the same exact size.
                if(adView instanceof BitmapAdView){
                    viewToBitmap= ((BitmapAdView)adView).getBitmapView();
                }
                viewToBitmap.measure(widthSpec, heightSpec);
                viewToBitmap.layout(0, 0, viewToBitmap.getMeasuredWidth(),viewToBitmap.getMeasuredHeight());
                Canvas canvas = new Canvas(input);
                int backgroundColor = ReaderAccess.getBackgroundColor(viewToBitmap.getContext());
                // The background is filled first so transparent parts of the ad show the reader's
                // page colour.
                canvas.drawColor(backgroundColor);
                viewToBitmap.draw(canvas);
                resultBitmap = input;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The result goes through AdHost.applyBitmap for the current ReaderMode when there is no
        // view or ads are enabled; otherwise it is returned as drawn.
        if(adView == null || isAdEnabled()){
            return AdHost.getInstance().applyBitmap(resultBitmap,ReaderMode.current);
        }else{
            return resultBitmap;
        }
    }

    @Override
    public int dispatchAction(int action) {
        switch (action){
            case 0:
                // Either an ad view exists, or a logged-out user is in romManufacturer state 3 or
                // 2.
                if (isAvailable() &&
                        (adView != null || (!AccountManager.isLoggedIn()
                                && (romManufacturer == 3 || romManufacturer == 2)))) {
                    if(hasAd()){
                        return romDisplay;
                    }
                    FBReader reader =  ReaderAccess.getReader();
                    if(reader != null) {
                        reader.runOnUiThread(new PrimaryAdAttachTask(this, reader));
                        // setState(0) runs at once on the calling thread, while the attach task
                        // runs later on the UI thread.
                        setState(0);
                    }
                }
                break;
            case 1:
                if (canShow()&&!isStateOne()) {
                    hideLayout();
                    setState(1);
                }
                break;
            case 2:
                if (canShow()&&!isStateTwo()) {
                    hideLayout();
                    setState(2);
                }
                break;
            case 3:
                if(!isIdle()) {
                    hideLayout();
                }
                setState(3);
                break;
        }
        return romDisplay;
    }

    public static AdManager2 getInstance() {
        if(instance == null ) {
            synchronized (AdManager2.class) {
                if (instance == null) {
                    instance = new AdManager2();
                }
            }
        }
        return instance;
    }

    public void setSlideTouchLimits(int i, int i2) {
        // Non-positive values fall back to defaults; for example (0, 5) gives minLimit 3 and
        // refreshInterval 5.
        minLimit = (i > 0) ? i : DEFAULT_MIN_LIMIT;
        refreshInterval = ((i2 > 0)? i2: 1 );
    }

    public void scheduleCheck(long delayMs) {
        UiThreadUtils.runDelayed(new CheckAdTask(this),delayMs);
    }

    public void recycleViews(View bitmap) {
        // Only for a logged-in user: walks the tree, clears each ImageView's bitmap, and removes
        // postShowAction from every ViewGroup on the way.
        if(AccountManager.isLoggedIn() && (bitmap instanceof ViewGroup)) {
            for(int i = 0; i < ((ViewGroup)bitmap).getChildCount();i++) {
                View child = (((ViewGroup)bitmap).getChildAt(i));
                if(child instanceof ViewGroup) {
                    recycleViews(child);
                }else if(child instanceof ImageView) {
                    ((ImageView)child).setImageBitmap(null);
                }
            }
            bitmap.removeCallbacks(postShowAction);
        }
    }

    public void showAfter(int delayMillis) {
        View view = adView;
        if (view != null) {
            // Nothing is scheduled when there is no ad view.
            view.postDelayed(new DelayedShowTask(this),delayMillis);
        }
    }

    public void updateCount(boolean next) {
        // In pirate mode only flipCount moves; otherwise flipCount is zeroed and exposureCount
        // counts. Example with threshold 10: the tenth forward turn sets exceeded, which stays set
        // until onAdShown.
        if(ReaderAccess.isPirateMode()){
            flipCount = (next ? flipCount + 1 : flipCount - 1);
        } else {
            flipCount = 0;
            exposureCount = (next ? exposureCount + 1 : exposureCount - 1);
            if (getCount() >= threshold) {
                exceeded = true;
            }
        }
    }

    public  boolean isBelowLimit(int state) {
        // True only when minLimit is below state, for example minLimit 3 and state 4.
        return (minLimit < state );
    }

    /**
     * Needs a book record, a reader activity and a current chapter. adKey is set before the task
     * is posted, so later impressions and the attach task see the new key; true means the request
     * was posted.
     */
    public boolean requestAd(boolean reset) {
        ReaderBannerHost host = ReaderAccess.getBannerHost();
        BookRecord record = ReaderAccess.getBookRecord();
        Activity activity = ReaderAccess.getReader();
        if(null != record && null != activity) {
            if(ReaderAccess.getCurrentChapter() == null) {
                return  false;
            }
            ChapterInfo chapterInfo = record.getChapterInfo();
            adKey = ReaderAccess.getChapterKey(chapterInfo);
            activity.runOnUiThread(new RequestAdTask(this,host, chapterInfo,reset));
            return true;
        }
        return false;
    }

    public void setThreshold(int g1) {
        threshold = g1;
    }

    public boolean isAdEnabled() {
        View view = adView;
        boolean isTag = true;
        if (null != view) {
            // A missing tag counts as enabled; the result also needs ReaderAccess.isAdAllowed.
            Object obj = view.getTag(R.id.global_pre_ad_tag);
            if (null != obj) {
                isTag = (boolean) obj;
            }
        }
        return isTag && ReaderAccess.isAdAllowed();
    }

    public void resetCount() {
        pendingCount = 0;
    }

    public Bitmap getBitmap() {
        // A recycled cached bitmap is reported as null but stays in cachedBitmap.
        if(cachedBitmap != null && cachedBitmap.isRecycled()) {
            return  null;
        }
        return cachedBitmap;
    }

    //隐藏广告
    public void hideLayout() {
        FBReader reader = ReaderAccess.getReader();
        if (null == reader) {
            return;
        }
        reader.runOnUiThread(new PrimaryAdHideTask(this,reader));
    }

    public void loadAd() {
        if(null != adView) {
            // The old bitmap is passed in so it can be reused when the size still matches.
            cachedBitmap = renderBitmap(cachedBitmap, adView);
            romManufacturer = (cachedBitmap != null) ? 3 : 0;
        }
    }
}
