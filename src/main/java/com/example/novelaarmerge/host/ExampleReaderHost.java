/*
 * Implements the reader's host interfaces with fixed answers. launch starts activities, feature
 * queries answer false or null, theme calls set one nightMode flag, and ad requests go to a
 * ZjReaderAdDelegate. Most calls also append a key to events, e.g. "enterReader:" plus the novel
 * id, so the list shows the order of calls. Read records are kept as JSON strings in one
 * preferences file keyed by book id; saveReadRecord writes them and loadReadRecord reads them back
 * for MainActivity.
 */
package com.example.novelaarmerge.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.baidu.searchbox.novelinterface.info.NovelInfo;

import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReadingRecord;

/**
 * The shortest host for the reader: it starts the reader's pages, keeps each book's read record
 * in its preferences, offers no danmu, comments or pay views, and keeps the events the reader
 * reports (life cycle, keyed events, enter and quit) in a list.
 */
public class ExampleReaderHost implements ReaderBannerHost, NovelAPIDelegate {

    public static final String PREFS = "example_reader_host";

    public final Context context;
    /**
     * A synchronized list, so concurrent adds keep the list intact; iterating it still needs a
     * lock on the list itself.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public boolean nightMode;
    /** The ad part: fills the reader's ad containers with the ZJ SDK's native express ad. */
    public final ZjReaderAdDelegate adDelegate;
    /** The reader's page while it is open: the scroll list's ad pages are made in it. */
    public Activity reader;

    public ExampleReaderHost(Context context) {
        // Only the application context is kept, so the host holds an activity only through reader.
        this.context = context.getApplicationContext();
        this.adDelegate = new ZjReaderAdDelegate(this.context);
    }

    @Override
    public void launch(Context from, Intent intent, boolean background) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; the background flag is ignored.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    public Object call(String key, Object arg) {
        // Every key is logged before the answer is chosen.
        events.add(key);
        if ("DANMU_IS_ONLINE".equals(key) || "COMMENT_IS_ONLINE".equals(key)) {
            // Both features report offline; every other key answers null.
            return Boolean.FALSE;
        }
        return null;
    }

    @Override
    public Object getView(String key, Object arg) {
        return null;
    }

    @Override
    public void dispatch(String key, Object arg) {
        events.add(key);
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public int getDayThemeMode() {
        return 0;
    }

    @Override
    public int getNightThemeMode() {
        return 1;
    }

    @Override
    public void applyThemeMode(int mode, boolean animate) {
        // Only mode 1 turns night on; any other mode, not only 0, turns it off.
        nightMode = mode == getNightThemeMode();
    }

    /**
     * This host sells no chapters, so it has no pay view.
     */
    @Override
    public android.view.View createPayView(Context from, app.novel.book.model.ReadPosition target) {
        return null;
    }

    @Override
    public void setDarkMode(boolean dark) {
        nightMode = dark;
    }

    @Override
    public void updateDarkMode(boolean dark) {
        nightMode = dark;
    }

    @Override
    public boolean isNightMode() {
        return nightMode;
    }

    @Override
    public void onReaderCreate(Activity activity, Bundle savedState) {
        events.add("onReaderCreate");
        reader = activity;
    }

    @Override
    public void onReaderStart(ReadingRecord record) {
        events.add("onReaderStart");
    }

    @Override
    public void onReaderStop(ReadingRecord record) {
        events.add("onReaderStop");
    }

    @Override
    public void onReaderDestroy(Activity activity) {
        events.add("onReaderDestroy");
        // reader is cleared only if the closing page is the one held, so a newer reader already
        // created keeps its place.
        if (reader == activity) {
            reader = null;
        }
    }

    @Override
    public void onBookInfoUpdated(ReadingRecord record) {
    }

    @Override
    public void startReadFlow(long novelId, boolean restart, String readType) {
        events.add("startReadFlow");
    }

    @Override
    public void updateReadTime(long millis, boolean flush) {
    }

    @Override
    public void reportFailedPage(ReadingRecord record, app.novel.book.model.ReadPosition position) {
        events.add("reportFailedPage");
    }

    @Override
    public void reportProgress(long utteranceId, ReadingRecord record, String spoken, String voiceParams) {
        events.add("reportProgress");
    }

    @Override
    public void show(String chapterId, boolean animate) {
    }

    @Override
    public String getTextChapter() {
        return null;
    }

    @Override
    public String getVoiceChapter() {
        return null;
    }

    @Override
    public boolean isChapterCached(String novelId, String chapterId) {
        return false;
    }

    @Override
    public void setStatusBarVisible(boolean visible) {
    }

    /**
     * This host sells no books: the books it opens are the user's own files, none of them locked.
     */
    @Override
    public boolean isBookLocked() {
        return false;
    }

    @Override
    public void saveReadRecord(ReadingRecord record) {
        // Records without a book id are skipped, since the id is the preferences key.
        if (record == null || record.bookId == null) {
            return;
        }
        // apply writes in the background; a later record for the same book replaces the earlier
        // one.
        prefs().edit().putString(record.bookId, record.toJson().toString()).apply();
    }

    @Override
    public void enterReader(NovelInfo info) {
        events.add("enterReader:" + info.getNovelId());
    }

    @Override
    public void quitReader(NovelInfo info) {
        events.add("quitReader:" + info.getNovelId());
    }

    @Override
    public void bindView(String key, android.view.View view) {
        events.add("bindView:" + key);
    }

    @Override
    public void load(String key) {
        events.add("load:" + key);
    }

    /**
     * The in-page ad of the scroll list: a page made in the reader's page, whose
     * "ad_view_container" the reader has the ad part fill with the in-page ad, as in page mode.
     */
    @Override
    public android.view.View getAdView(String key, String adKey, String pageId) {
        events.add(key + ":" + adKey);
        // When the reader's page is open, the ad views take their context from it; otherwise the
        // application context is used.
        android.widget.FrameLayout page = new android.widget.FrameLayout(reader != null ? reader : context);
        android.widget.FrameLayout container = new android.widget.FrameLayout(page.getContext());
        // The tag lets the container be found with findViewWithTag.
        container.setTag("ad_view_container");
        page.addView(container);
        return page;
    }

    @Override
    public void updateAdState(String pageId, int state) {
        // Only the state is logged, not the page id, e.g. "adState:2".
        events.add("adState:" + state);
    }

    /**
     * This host sells no chapters, so it shows no pay banner.
     */
    @Override
    public void showPayBanner(Context from, app.novel.book.model.ReadPosition position) {
    }

    @Override
    public android.view.View.OnClickListener createListener(Context from, novel.sdk.reader.api.PayState payState,
            ReadingRecord record, app.novel.book.model.ReadPosition position) {
        return null;
    }

    /**
     * Reading time in whole seconds.
     */
    @Override
    public String formatReadTime(long millis) {
        // Integer division truncates toward zero: 90500 ms gives "90", and -1500 gives "-1".
        return String.valueOf(millis / 1000L);
    }

    /**
     * This host has no accounts.
     */
    @Override
    public boolean isPayRequired() {
        return false;
    }

    @Override
    public void onRequestBannerAdView(ViewGroup container, NovelInfo info) {
        // Each ad callback passes straight to the delegate; the NovelInfo is not used.
        adDelegate.requestBanner(container);
    }

    @Override
    public void onRequestInterstitialAdView(ViewGroup container, NovelInfo info) {
        adDelegate.requestInterstitial(container);
    }

    @Override
    public void onNotifyImpression(ViewGroup adView) {
        adDelegate.onImpression(adView);
    }

    @Override
    public void onPreChapterAdStartCountdown(ViewGroup adView, int seconds) {
        adDelegate.onCountdown(adView, seconds);
    }

    /**
     * Returns the record last saved for the book, or null.
     */
    public ReadingRecord loadReadRecord(String bookId) {
        // With nothing saved under bookId, fromJson receives null.
        return ReadingRecord.fromJson(prefs().getString(bookId, null));
    }

    private SharedPreferences prefs() {
        // MODE_PRIVATE keeps the file to this app; all records share the one PREFS file.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
