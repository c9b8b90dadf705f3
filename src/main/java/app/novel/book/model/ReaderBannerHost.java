/*
 * The reader reaches the host only through this contract. It asks for views and answers by string
 * keys, reports its life cycle with the ReadingRecord of the open book, and passes chapter places
 * as ReadPosition for pay, report and banner work. Keyed calls return plain Object, so each caller
 * must cast to the type its key implies, such as a Boolean for DANMU_IS_ONLINE.
 */
package app.novel.book.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import novel.sdk.reader.api.PayState;
import sdk.novel.reader.api.ReaderHost;

/**
 * The host program's side of the reader: it starts the reader's pages, answers its string-keyed
 * calls (call / getView / dispatch) and hears of its life cycle. The host sets its implementation
 * as ReaderManager.launcher.
 */
public interface ReaderBannerHost extends ReaderHost {

    /**
     * Starts the reader page that intent names.
     */
    void launch(Context context, Intent intent, boolean background);

    /**
     * Answers a keyed question such as "DANMU_IS_ONLINE" (a Boolean) or starts a keyed task
     * such as "START_BD_ACT_READ_TIME_TASK" (returns its handle).
     */
    Object call(String key, Object arg);

    /**
     * Returns the host's view for a key such as "GET_NOVEL_DANMU_SEND_VIEW", or null.
     */
    Object getView(String key, Object arg);

    /**
     * Tells the host of a keyed event such as "NOTIFY_READER_ON_START".
     */
    void dispatch(String key, Object arg);

    /**
     * Asked of the host as a plain flag, with no arguments.
     */
    boolean isImmersive();

    /**
     * The day and night getters each return an int mode; the reader chooses between them itself.
     */
    int getDayThemeMode();

    int getNightThemeMode();

    /**
     * Takes a mode of the kind the two getters return; the animate flag is passed on to the host
     * as given.
     */
    void applyThemeMode(int mode, boolean animate);

    /**
     * Life-cycle calls come in pairs: create and destroy get the Activity, while start and stop
     * get the open book's ReadingRecord.
     */
    void onReaderCreate(Activity activity, Bundle savedState);

    void onReaderStart(ReadingRecord record);

    void onReaderStop(ReadingRecord record);

    void onReaderDestroy(Activity activity);

    /**
     * Takes the same ReadingRecord type as the start and stop calls, so the host reads the book's
     * details from one kind of object.
     */
    void onBookInfoUpdated(ReadingRecord record);

    /**
     * The book is named by a long id here, while the calls above pass a ReadingRecord; restart and
     * readType are handed to the host as given.
     */
    void startReadFlow(long novelId, boolean restart, String readType);

    /**
     * The host's pay view for a chapter the user has not bought, or null when the host sells
     * nothing.
     */
    View createPayView(Context context, ReadPosition target);

    /**
     * Tells the host the reader turned to its dark (night) theme or back.
     */
    void setDarkMode(boolean dark);

    /**
     * Takes the same flag as setDarkMode, but it is a separate call that the host answers on its
     * own.
     */
    void updateDarkMode(boolean dark);

    /**
     * Reports a chapter whose page failed to load (the error page's report button).
     */
    void reportFailedPage(ReadingRecord record, ReadPosition position);

    /**
     * Shows the host's banner for a chapter (its id).
     */
    void show(String chapterId, boolean animate);

    /**
     * The chapter (id) read as text now, and the chapter read aloud now.
     */
    String getTextChapter();

    /**
     * Returns a chapter id string, like getTextChapter, but for the read-aloud side.
     */
    String getVoiceChapter();

    /**
     * Adds to the reading time; -1 with flush true ends the current span.
     */
    void updateReadTime(long millis, boolean flush);

    /**
     * Tells the host how far read-aloud has spoken: the utterance, the book, the text spoken and
     * the voice's parameters.
     */
    void reportProgress(long utteranceId, ReadingRecord record, String spoken, String voiceParams);

    /**
     * Binds the reader's in-page ad view to its chapter key, so the host counts its impression.
     */
    void bindView(String key, android.view.View view);

    /**
     * Loads the host's view of a key, such as the lite reader's "banner", which the host then
     * hands to the reader.
     */
    void load(String key);

    /**
     * The host's ad view for an ad page of the scroll list: key names the request, adKey the
     * chapter's ad and pageId the page.
     */
    View getAdView(String key, String adKey, String pageId);

    /**
     * Tells the host which ad page is on screen (null for none) and the ad state: 3 when no ad
     * page shows.
     */
    void updateAdState(String pageId, int state);

    /**
     * Shows the host's pay banner for the chapter at position, which must be bought or needs a
     * login.
     */
    void showPayBanner(Context context, ReadPosition position);

    /**
     * The click listener of the pay page's buy button for the chapter at position.
     */
    View.OnClickListener createListener(Context context, PayState payState, ReadingRecord record,
            ReadPosition position);

    /**
     * Reading time in the host's report format.
     */
    String formatReadTime(long millis);

    /**
     * Whether the user is logged in, so that a chapter held back for a login can be fetched.
     */
    boolean isPayRequired();
}
