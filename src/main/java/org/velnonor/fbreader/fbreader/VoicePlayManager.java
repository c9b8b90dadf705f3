/*
 * Reads a book aloud in chunks: fetch methods walk the reader's text positions into textBuffer,
 * the start methods hand that chunk to the host VoicePlayer, and onVoiceEvent reacts to player
 * events by fetching and speaking the next chunk, turning pages or stopping. readerMode picks
 * between the normal reader path (computeNormalText, startNormalPlayback, requestNextPage) and the
 * PRIATED_READER path (fetchNormalPending, startPriatedPlayback, runOnUi), and a multi-role
 * variant splits quoted speech using quoteBuffer. playState, the cachedPosition/playPosition pair,
 * lastPosition and lastPlayTime are shared by all of these, and each speak request is tagged with
 * lastPlayTime so later events can be matched to it.
 */
package org.velnonor.fbreader.fbreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.velnonor.android.fbreader.FBReader;
import org.velnonor.fbreader.book.Book;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;
import org.json.JSONException;
import org.json.JSONObject;

import app.novel.book.model.ReadPosition;
import sdk.novel.reader.api.ReaderBaseActivity;
import app.novel.book.model.ReadingRecord;
import host.app.reader.api.VoiceEngineManager;
import host.app.reader.api.VoicePlayer;
import host.app.reader.api.VoiceStatus;
import host.app.reader.api.async.task.TaskScheduler;
import sdk.novel.reader.api.instance.ApplicationHolder;
import host.app.reader.api.bridge.VoiceActionListener;
import host.app.reader.api.util.ReaderUtils;
import host.app.reader.api.util.VoiceConstants;
import host.app.reader.api.voice.SpeechRunnable;
import host.app.reader.api.voice.VoiceLog;
import host.app.reader.api.voice.VoiceModel;
import host.app.reader.api.voice.VoiceSettings;
import host.app.reader.text.util.StringUtils;

import reader.core.engine.base.view.ReaderMode;
import reader.core.engine.text.model.ChapterListData;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ProgressTracker;
import reader.ui.text.model.page.ChapterInfo;
import reader.ui.text.model.page.PageElementType;
import sdk.reader.view.text.model.PageElement;
import sdk.reader.view.text.model.SilentElement;
import sdk.reader.view.text.model.TextCursor;
import sdk.reader.view.text.model.TextElement;
import reader.ui.control.ReaderView;
import sdk.reader.view.text.model.TextPosition;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import app.reader.autoscroll.ShiftPageViewController;
import sdk.reader.voice.play.ActivityRunnable;
import app.reader.control.TtsPositionListener;
import sdk.reader.voice.play.ChapterEndRunnable;
import app.reader.control.Action;
import sdk.reader.voice.play.NextPageRunnable;
import sdk.reader.voice.play.PageException;
import sdk.reader.voice.play.PrepareCallback;
import reader.ui.control.ReaderController;
import app.reader.control.TtsState;
import sdk.reader.voice.play.RetryCallback;
import sdk.reader.voice.play.SkipRunnable;
import sdk.reader.voice.play.SoldDownRunnable;
import app.reader.control.PauseTask;
import app.reader.control.PhoneCallListener;
import sdk.reader.voice.play.TextLocator;
import sdk.reader.voice.play.TimeoutHandler;
import sdk.reader.voice.play.TurnPageRunnable;
import app.reader.control.TtsEngineHolder;
import app.reader.menu.ReaderAccess;

public class VoicePlayManager {

    /**
     * Sentinel used as a speak tag in place of a timestamp; when a request tagged with it
     * finishes, onVoiceEvent marks TtsState active, clears positions, requests the next page and
     * posts SkipRunnable after 1000 ms.
     */
    public static long SKIP_TOKEN = 12345L;
    /**
     * Tag used when resumeAfterCall replays pendingText; a finish event carrying it clears
     * positions and pendingText and posts ChapterEndRunnable after 500 ms instead of fetching the
     * next chunk.
     */
    public static long CHAPTER_END_TOKEN = 56L;

    public Context context;

    public static Context getContext(VoicePlayManager manager) {
        return manager.context;
    }

    /**
     * Used with find(), so it matches a fragment whose last character is a closing curly quote, a
     * fullwidth question mark, an ideographic full stop, an ASCII period or an ASCII question
     * mark; the fetch loops end a chunk only at such a fragment or at a length cap.
     */
    public static Pattern SENTENCE_END_PATTERN = Pattern.compile("(.*\\”$)|(.*\\？$)|(.*\\。$)|(.*\\.$)|(.*\\?$)");

    /**
     * QUOTE_START matches a fragment with an opening curly quote anywhere in it; QUOTE_END matches
     * one whose last character is a closing curly quote.
     */
    public static Pattern QUOTE_START_PATTERN = Pattern.compile("(\\“.*$)");
    public static Pattern QUOTE_END_PATTERN = Pattern.compile("(.*\\”$)");
    /**
     * The second alternative is not anchored at its start, so this matches any fragment containing
     * a closing curly quote anywhere, which includes every QUOTE_END match.
     */
    public static Pattern QUOTE_BOTH_PATTERN = Pattern.compile("(.*\\”$)|(\\”.*$)");

    /**
     * Set by fetchQuotedText, and quoteOpenTail by fetchQuotedTail, once an opening quote is seen
     * or a quote is cut off; while set, a sentence end ends the chunk only at 170 characters or
     * more and the 230-character cap does not apply.
     */
    public boolean quoteOpen;
    public boolean quoteOpenTail;

    /**
     * Static, so every manager shares the same lists; voiceList feeds buildVoiceParams and
     * buildContentJson, onlineVoiceList feeds buildOnlineVoiceParams. Their getters create them
     * empty on first access.
     */
    public static List<VoiceModel> voiceList;
    public static List<VoiceModel> onlineVoiceList;

    /**
     * Multi-role tail text read ahead of playPosition by fetchQuotedTail; computeMultiRoleText
     * cleans it through TextLocator, and buildContentJson passes it to TextLocator.locate when
     * computing range.loc.
     */
    public StringBuffer quoteBuffer = new StringBuffer();
    /**
     * The QUOTE_BOTH cut in fetchQuotedText fires only while this is true and flips it to false
     * when it fires; quoteStartAllowedTail does the same for fetchQuotedTail. This class never
     * sets either back to true.
     */
    public boolean quoteStartAllowed = true;
    public boolean quoteStartAllowedTail = true;

    /**
     * Obtained lazily by requestFocus and dropped by abandonFocus, so the first focus request
     * after an abandon fetches the service again and builds a new FocusListener.
     */
    public AudioManager audioManager;
    /**
     * True only while the last requestAudioFocus returned AUDIOFOCUS_REQUEST_GRANTED; requestFocus
     * returns early when it is set, so repeated speaks do not request focus again.
     */
    public boolean audioFocusHeld;
    /**
     * Set true only by startNormalPlayback when isAdShowing blocks playback; both start methods
     * clear it once past their early checks. Read through isWaitingForAd.
     */
    public boolean waitingForAd;

    /**
     * BLOCK means waiting for a page turn: startPriatedPlayback and startNormalPlayback with an
     * opened book return without speaking from it, and resumeAfterCall restarts only from it. END
     * is set when text and pages run out and becomes STOP on the next start. REFRESHING is set
     * while the player resends or refreshes.
     */
    public enum PlayState { PAUSE, PLAYING, STOP, BLOCK, ERROR, REFRESHING, END }

    /**
     * Decides which start and fetch path updatePlayback, resumeIfPaused and resumeAfterCall take;
     * TOTAL_PRIATED_READER matches neither branch, so for it those calls only change state.
     */
    public void setReaderMode(ReaderType readerMode) {
        this.readerMode = readerMode;
    }

    public enum ReaderType { NORMAL_READER, PRIATED_READER, TOTAL_PRIATED_READER }

    public static long DEFAULT_ID = VoiceConstants.DEFAULT_VOICE_ID;

    /**
     * Substituted for the selected voice while rewardActive is set; each such build overwrites its
     * modelName with the selected voice's modelName, and since the field is static every manager
     * sees that change.
     */
    public static VoiceModel defaultVoice;

    public PlayState playState = PlayState.STOP;

    /**
     * Read cursor the fetchers take fragments from; canContinueAt treats it as the far end of the
     * current chunk.
     */
    public TextPosition playPosition;
    /**
     * Copy of playPosition taken before a chunk is read, so it marks the chunk's start;
     * seekPosition anchors on it and the fetchers request a page turn once it reaches or passes
     * the page end.
     */
    public TextPosition cachedPosition;
    /**
     * Page-end position for which a turn was last requested; compared with != (by reference), so
     * each page-end object triggers at most one request. clearPosition and both compute methods
     * reset it to null.
     */
    public reader.core.engine.text.view.TextPosition lastPosition = null;
    /**
     * Anchor and running character count used by seekPosition to map progress offsets to
     * positions; the skip and chapter-end events clear the anchor so the next seek starts again
     * from cachedPosition.
     */
    public TextPosition chapterStartPosition = null;
    public int elementOffset;
    /**
     * Time of the last requestNextPage call, used to drop calls less than one second apart.
     */
    public long lastTickTime;

    /**
     * The chunk being built; after computeNormalText or computeMultiRoleText it holds the JSON
     * from buildContentJson, while the PRIATED path keeps plain text and wraps it at speak time.
     */
    public StringBuffer textBuffer = new StringBuffer();

    /**
     * Changed from outside through the static setFocusLost/isFocusLost accessors; phoneBusy is set
     * by updatePlayback from the telephony call state.
     */
    public boolean focusLost = false;
    public boolean phoneBusy = false;

    public ReaderType readerMode = ReaderType.NORMAL_READER;
    
    /**
     * Counts page turns via onPageTurned; once it reaches the controller's autoStopPageCount,
     * autoStopPending is set, and the next fetchNormalPending consumes it and resets the count.
     */
    public int pageTurnCount = 0;
    public boolean autoStopPending;

    public VoiceActionListener actionListener;

    public FocusListener focusListener;

    /**
     * Ignores every change while stopped. A transient or permanent loss during PLAYING stops
     * playback with release and abandons focus; a paused manager keeps its state, and other codes
     * such as a gain or a duckable loss are not handled.
     */
    private class FocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (playState == PlayState.STOP) {
                return;
            }
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (playState == VoicePlayManager.PlayState.PLAYING) {
                    stopAndReset();
                    abandonFocus();
                }
            }
        }
    }

    /**
     * Example: content "Hi" yields {"content":"Hi"}. A JSONException is logged and yields an empty
     * string, which callers then pass on as is.
     */
    public final String wrapContent(String content) {
        try {
            JSONObject textJson = new JSONObject();
            textJson.put("content", content);
            return textJson.toString();
        } catch (JSONException e) {
            VoiceLog.error(e.toString());
            return "";
        }
    }

    public static String wrapContentFor(VoicePlayManager manager, String content) {
        return manager.wrapContent(content);
    }

    /**
     * Tag of the latest speak request: the fetchers set it to the current time, while playText and
     * the removed-chapter notice set it to a token. onVoiceEvent treats an event whose offset
     * differs from it as stale.
     */
    public long lastPlayTime;

    /**
     * Registers a PhoneCallListener for call-state changes when a TelephonyManager is available;
     * the retry callback and the timeout action listener are bound to this manager so their
     * results come back to it.
     */
    public VoicePlayManager(Context context) {
        PhoneCallListener callListener = new PhoneCallListener(this);
        voiceCallback = new RetryCallback(this);
        actionListener = new TimeoutHandler(this);
        this.context = context;
        pageTurnCount = 0;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            telephony.listen(callListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Never returns null; the list is created once and then shared by all instances.
     */
    public static List<VoiceModel> getVoiceList() {
        if (null == voiceList) {
            voiceList = new ArrayList<VoiceModel>();
        }
        return voiceList;
    }

    public static List<VoiceModel> getOnlineVoiceList() {
        if (null == onlineVoiceList) {
            onlineVoiceList = new ArrayList<VoiceModel>();
        }
        return onlineVoiceList;
    }

    /**
     * Returns null when voiceList was never created; an out-of-range selected index falls back to
     * the first voice, e.g. index 5 with three voices picks voice 0.
     */
    public static VoiceModel getCurrentVoice() {
        VoiceModel voice = null;
        if (voiceList != null) {
            int voiceIndex = VoiceSettings.getSelectedIndex();
            if (voiceIndex < 0 || voiceIndex >= voiceList.size()) {
                voiceIndex = 0;
            }
            voice = voiceList.get(voiceIndex);
        }
        return voice;
    }

    /**
     * Replaces textBuffer with a JSON string. With extraRange false it is just {"content":text}.
     * With extraRange it also adds the voice id, the chunk's length and location in the chapter as
     * found by TextLocator, the book id and the chapter id. Without a controller or page info it
     * returns before the replacement, leaving plain text in textBuffer.
     */
    public final void buildContentJson(boolean extraRange) {
        try {
            JSONObject sentenceJson = new JSONObject();
            sentenceJson.put("content", textBuffer);
            if (!extraRange) {
                textBuffer = new StringBuffer(sentenceJson.toString());
                return;
            }
            int voiceIndex = VoiceSettings.getSelectedIndex();
            if (voiceIndex < 0 || voiceIndex >= voiceList.size()) {
                voiceIndex = 0;
            }
            VoiceModel voice = voiceList.get(voiceIndex);
            // Only rewardActive is checked here, while the params builders also require
            // rewardEnabled.
            if (TtsEngineHolder.getInstance().rewardActive) {
                voice = defaultVoice;
                voice.modelName = voiceList.get(voiceIndex).modelName;
            }
            ReaderController controller = (ReaderController) ApplicationHolder.instance;
            if (controller == null) {
                return;
            }
            ReadPosition chapterPos = controller.getCurrentPageInfo();
            if (chapterPos == null) {
                return;
            }
            // locate gets the chapter id, the chunk and the tail text; its result becomes
            // range.loc and the chunk length range.len, both measured on the plain text before the
            // buffer is replaced.
            int offset = TextLocator.getInstance()
                    .locate(chapterPos.chapterId, textBuffer.toString(), quoteBuffer.toString());
            sentenceJson.put("sid", voice.onlineId);
            sentenceJson.put("range.len", textBuffer.length());
            sentenceJson.put("range.loc", offset);
            sentenceJson.put("gid", controller.book.getNovelId());
            String cid = chapterPos.chapterId;
            // Keeps only what follows the first '|': "12|345" gives "345", and an id without '|'
            // stays whole because indexOf returns -1 and the substring starts at 0. An empty or
            // null id skips the cut.
            sentenceJson.put("cid", TextUtils.isEmpty(cid) ? cid
                    : cid.substring(cid.indexOf('|') + 1));
            textBuffer = new StringBuffer(sentenceJson.toString());
        } catch (JSONException e) {
            VoiceLog.error(e.toString());
        }
    }

    /**
     * Stored as a string in the "speech_menu_config" preferences with default "5". If the value is
     * not a number, or getPref returned null for lack of a context, parseInt throws and -1 is
     * returned.
     */
    public int getPitch() {
        String p = getPref("pitch", String.valueOf(5));
        try {
            return Integer.parseInt(p);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same scheme as getPitch: default "5", -1 when unparsable.
     */
    public int getSpeed() {
        String sp = getPref("speed", String.valueOf(5));
        try {
            return Integer.parseInt(sp);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Default "2"; -1 when unparsable or when no context is set.
     */
    public int getVoiceType() {
        String t = getPref("type", String.valueOf(2));
        try {
            return Integer.parseInt(t);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns null, not the default, when context is null, which the numeric getters turn into -1.
     */
    public String getPref(String key, String defaultValue) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences("speech_menu_config"
                    , Context.MODE_PRIVATE);
            return preference.getString(key, defaultValue);
        }
        return null;
    }

    /**
     * apply() writes asynchronously; without a context nothing is stored.
     */
    public void setPref(String key, String value) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences("speech_menu_config"
                    , Context.MODE_PRIVATE);
            preference.edit().putString(key, value).apply();
        }
    }

    /**
     * Builds the parameter JSON sent with normal-reader speaks: type, pitch and speed from
     * preferences, the selected voice's onlineId and modelName, and a fixed online_pid. An
     * out-of-range index falls back to 0. With both reward flags set, defaultVoice's onlineId is
     * sent with the selected voice's modelName.
     */
    public String buildVoiceParams() {
        JSONObject params = new JSONObject();
        int voiceIndex = VoiceSettings.getSelectedIndex();
        if (voiceIndex < 0 || voiceList.size() <= voiceIndex) {
            voiceIndex = 0;
        }
        VoiceModel voice = voiceList.get(voiceIndex);
        if (TtsEngineHolder.getInstance().getConfig().rewardEnabled && TtsEngineHolder.getInstance().rewardActive) {
            voice = defaultVoice;
            voice.modelName = voiceList.get(voiceIndex).modelName;
        }
        try {
            params.put("type", getVoiceType());
            params.put("pitch", getPitch());
            params.put("onlineId", voice.onlineId);
            params.put("speed", getSpeed());
            params.put("modelName", voice.modelName);
            params.put("online_pid", 12);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Same fields as buildVoiceParams but taken from onlineVoiceList; startPriatedPlayback uses
     * it.
     */
    public String buildOnlineVoiceParams() {
        JSONObject params = new JSONObject();
        int voiceIndex = VoiceSettings.getSelectedIndex();
        if (voiceIndex < 0 || onlineVoiceList.size() <= voiceIndex) {
            voiceIndex = 0;
        }
        VoiceModel voice = onlineVoiceList.get(voiceIndex);
        if (TtsEngineHolder.getInstance().getConfig().rewardEnabled && TtsEngineHolder.getInstance().rewardActive) {
            voice = defaultVoice;
            voice.modelName = onlineVoiceList.get(voiceIndex).modelName;
        }
        try {
            params.put("type", getVoiceType());
            params.put("pitch", getPitch());
            params.put("onlineId", voice.onlineId);
            params.put("speed", getSpeed());
            params.put("modelName", voice.modelName);
            params.put("online_pid", 12);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Example: with autoStopPageCount 3, the third call after a reset sets autoStopPending, and
     * later calls keep it set until fetchNormalPending clears it. Without a controller only the
     * count grows.
     */
    public void onPageTurned() {
        pageTurnCount++;
        ReaderController controller = ReaderUtils.getController();
        if (controller != null && pageTurnCount >= controller.autoStopPageCount) {
            autoStopPending = true;
        }
    }

    /**
     * Acts only when the player reports ready: it calls setUserSeeking(true), refreshes the voice
     * menu and, when paused, resumes through resumeIfPaused.
     */
    public void onActivityResume() {
        PlayState p = getPlayState();
        VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        if (voice != null) {
            VoiceStatus status = voice.getStatus();
            if (status != null && status.ready) {
                TtsEngineHolder.getInstance().setUserSeeking(true);
                ReaderUtils.refreshVoiceMenu();
                if (p == PlayState.PAUSE) {
                    resumeIfPaused();
                }
            }
        }
    }

    public void resetPageTurnCount() {
        this.pageTurnCount = 0;
    }

    /**
     * The state must be PLAYING before the start call, since startPriatedPlayback returns false at
     * once while paused.
     */
    public void resumeIfPaused() {
        if (playState == PlayState.PAUSE) {
            playState = PlayState.PLAYING;
            if (readerMode == ReaderType.NORMAL_READER) {
                startNormalPlayback();
            } else if (readerMode == ReaderType.PRIATED_READER) {
                startPriatedPlayback();
            }
        }
    }

    /**
     * Requests lasting focus on the music stream; the listener is kept so abandonFocus can release
     * the same one.
     */
    public final void requestFocus() {
        if (audioFocusHeld) {
            return;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusListener == null) {
            focusListener = new FocusListener();
        }
        int result = audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        audioFocusHeld = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static void requestFocusFor(VoicePlayManager manager) {
        manager.requestFocus();
    }

    /**
     * The flag is cleared even when nothing was held, so the next requestFocus always asks the
     * system again.
     */
    public void abandonFocus() {
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
            audioManager = null;
            focusListener = null;
        }
        audioFocusHeld = false;
    }

    /**
     * Reads the element at p after refreshing it. At a paragraph start or end it first moves p to
     * the next paragraph, returning "" at the end of text or when no next paragraph exists. Silent
     * elements and a null p give "", other non-text elements throw PageException. isQuoteClosed
     * and fetchQuotedTail call it on copies so playPosition stays put.
     */
    public final String readSentence(TextPosition p) throws PageException {
        String sentence = "";
        if (p == null) {
            return sentence;
        }
        p.refresh();
        if (p.isStartOfParagraph() || p.isEndOfParagraph()) {
            if (p.isEndOfText() || !p.nextParagraph()) {
                return sentence;
            }
        }
        PageElement element = p.getElement();
        if (element instanceof TextElement) {
            TextElement toStr = (TextElement) element;
            sentence = toStr.toString();
        } else if (element instanceof SilentElement) {
            sentence = "";
        } else {
            throw new PageException();
        }
        return sentence;
    }

    /**
     * Switches to the multi-role path when the player exists and either both reward flags are set
     * or the current voice has roleType 1 with multi-role not disabled.
     */
    public void computeNormalText() {
        if (VoiceEngineManager.getInstance(context).launcher != null
                && ((TtsEngineHolder.getInstance().getConfig().rewardEnabled && TtsEngineHolder.getInstance().rewardActive)
                || (getCurrentVoice().roleType == 1 && !VoiceSettings.isMultiRoleDisabled()))) {
            computeMultiRoleText();
            return;
        }
        boolean isEmpty = true;
        // Fetches until the chunk has a character isPunct rejects; continue la re-tests the while,
        // now false, so one such character ends the loop. A failed fetch or an empty chunk returns
        // without building JSON. Letters, digits and spaces count as content.
        la:
        while (isEmpty) {
            if (!fetchNormalText()) {
                return;
            }
            if (textBuffer.length() == 0) {
                return;
            }
            char[] chars = textBuffer.toString().toCharArray();
            for (char aChar : chars) {
                if (!isPunct(aChar)) {
                    isEmpty = false;
                    continue la;
                }
            }
        }
        // Strips trailing punctuation only: "Yes!!" becomes "Yes", while "a.b" is unchanged
        // because the loop stops at the first non-punctuation character from the end.
        if (textBuffer.length() > 0) {
            for (int i = textBuffer.length() - 1; i >= 0; i--) {
                if (isPunct(textBuffer.charAt(i))) {
                    textBuffer.deleteCharAt(i);
                } else {
                    break;
                }
            }
        }
        // lastPosition is reset so the next page end can trigger a turn request again.
        buildContentJson(false);
        lastPosition = null;
    }

    /**
     * Fills textBuffer with the next chunk of the normal reader's page; returns false when there
     * is no controller or nothing more can be read from this page, and otherwise leaves the
     * decision to the caller via textBuffer. All fetchers lock the same controller, so one fetch
     * never interleaves with another.
     */
    public boolean fetchNormalText() {
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        if (controller == null) {
            return false;
        }
        try {
            synchronized (controller) {
                // Each fetched chunk gets a fresh tag; startNormalPlayback passes it to speak and
                // onVoiceEvent matches events against it.
                lastPlayTime = System.currentTimeMillis();
                textBuffer = new StringBuffer();
                reader.core.engine.text.view.TextPosition initPos = controller.getPageStart();
                reader.core.engine.text.view.TextPosition endPos = controller.getPageEnd();

                // First fetch, or after clearPosition: both positions start at the page start and
                // playPosition moves one word on.
                if (cachedPosition == null || playPosition == null) {
                    cachedPosition = new TextPosition(initPos);
                    playPosition = new TextPosition(initPos);
                    playPosition.nextWord();
                } else {
                    playPosition.refresh();
                    // At a paragraph end with no further paragraph, the fetch fails if there is no
                    // next page. Otherwise positions are cleared, so the loop below is skipped and
                    // true is returned with an empty buffer; computeNormalText then returns
                    // without speaking while the state stays BLOCK for the turn.
                    if (playPosition.isEndOfParagraph()
                            && (playPosition.isEndOfText() || !playPosition.nextParagraph())) {
                        if (!controller.hasNextPage()) {
                            return false;
                        }
                        playState = PlayState.BLOCK;
                        clearPosition();
                        if (lastPosition != endPos) {
                            lastPosition = endPos;
                            requestNextPage();
                        }
                    } else {
                        // not the end of volume, continue compute
                        cachedPosition = new TextPosition(playPosition);
                        playPosition.nextWord();
                    }
                }
                String sentence = "";
                try {
                    sentence = readNextSentence();
                } catch (PageException e) {
                    e.printStackTrace();
                }
                boolean firstSentence = true;
                int sent_cnt = 0;
                // At most 230 fragments are read. Before appending, the loop stops when the
                // fragment ends a sentence and the buffer already holds 170 or more characters, or
                // when the buffer has reached 230; the stopping fragment is appended after the
                // loop. Example: at 175 characters a fragment "end." stops it and the chunk ends
                // at 179; at 120 the fragment is appended and reading goes on.
                int threshold = 170;
                while (playPosition != null && !playPosition.isEndOfText() && sent_cnt++ < 230) {
                    if ((SENTENCE_END_PATTERN.matcher(sentence).find() && textBuffer.length() >= threshold) || (textBuffer.length() >= 230)) {
                        break;
                    }
                    textBuffer.append(sentence);

                    if (firstSentence && playPosition.reached(endPos) && textBuffer.length() > 0) {
                        int length = textBuffer.length();
                        firstSentence = false;
                    }
                    // A PageException ends the chunk with an empty fragment when text was
                    // gathered; with an empty buffer, continue skips the break and retries, each
                    // retry counting toward the 230-fragment limit.
                    try {
                        sentence = readNextSentence();
                    } catch (PageException e) {
                        if (textBuffer.length() > 0) {
                            sentence = "";
                        } else {
                            continue;
                        }
                        break;
                    }
                }
                textBuffer.append(sentence);
                // Nothing left on this page: with no next page the state becomes END so the next
                // start stops; otherwise positions are cleared and a turn is requested. Both
                // return false, ending computeNormalText.
                if (textBuffer.length() == 0 && playPosition != null && playPosition.isEndOfText()) {
                    if (!controller.hasNextPage()) {
                        playState = PlayState.END;
                    } else {
                        playState = PlayState.BLOCK;
                        clearPosition();
                        if (lastPosition != endPos) {
                            lastPosition = endPos;
                            requestNextPage();
                        }
                    }
                    return false;
                }

                // Once the chunk's start has passed the page end, the page is turned while the
                // chunk still plays; lastPosition keeps this from repeating for the same end.
                if (cachedPosition != null && cachedPosition.beyond(endPos) && lastPosition != endPos) {
                    lastPosition = endPos;
                    requestNextPage();
                }
                return true;
            }
        } catch (Exception e) {
            // Any other failure is reported as a stat event with code "-1" and readertype normal,
            // and true is returned so the caller works with whatever textBuffer holds.
            e.printStackTrace();
            try {
                JSONObject intfo = new JSONObject();
                intfo.put("readertype", "normal");
                intfo.put("errormsg", e.toString());
                ReaderUtils.reportEvent(VoiceConstants.STAT_EVENT_ID
                        , buildErrorJson("-1", intfo));
            } catch (Exception exception) {
            }

        }
        return true;
    }

    /**
     * Same chunking as fetchNormalText for the PRIATED reader: the start comes from the lite
     * reader's chapter info, the end from getLitePagePosition, the next-page check from
     * canTurnPage, and turns go through runOnUi.
     */
    public boolean fetchPriatedText() {
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        if (controller == null) {
            return false;
        }
        try {
            synchronized (controller) {
                lastPlayTime = System.currentTimeMillis();
                textBuffer = new StringBuffer();
                LiteReaderActivity liteReader = ReaderUtils.getLiteReaderActivity();
                reader.core.engine.text.view.TextPosition initPos;
                ChapterInfo cpi;
                if (liteReader != null && (cpi = liteReader.getChapterInfo()) != null) {
                    initPos = cpi.startPosition;
                } else {
                    initPos = null;
                }
                reader.core.engine.text.view.TextPosition endPos = controller.getLitePagePosition();

                if (cachedPosition == null || playPosition == null) {
                    cachedPosition = new TextPosition(initPos);
                    playPosition = new TextPosition(initPos);
                    playPosition.nextWord();
                } else {
                    playPosition.refresh();
                    // Unlike the normal fetch, positions are kept here: the state becomes BLOCK, a
                    // turn is requested once per page end, and reading goes on from the kept
                    // playPosition.
                    if (playPosition.isEndOfParagraph()
                            && (playPosition.isEndOfText() || !playPosition.nextParagraph())) {
                        LiteReaderActivity currentReader = ReaderUtils.getLiteReaderActivity();
                        if (currentReader == null || !currentReader.canTurnPage(ReaderMode.next)) {
                            return false;
                        }
                        playState = PlayState.BLOCK;
                        if (lastPosition != endPos) {
                            lastPosition = endPos;
                            runOnUi();
                        }
                    } else {
                        // not the end of volume, continue compute
                        cachedPosition = new TextPosition(playPosition);
                        playPosition.nextWord();
                    }
                }
                String sentence = "";
                try {
                    sentence = readNextSentence();
                } catch (PageException e) {
                    e.printStackTrace();
                }
                boolean firstSentence = true;
                int sent_cnt = 0;
                while (playPosition != null && !playPosition.isEndOfText() && sent_cnt++ < 230) {
                    if ((SENTENCE_END_PATTERN.matcher(sentence).find() && textBuffer.length() >= 170) || (textBuffer.length() >= 230)) {
                        break;
                    }
                    textBuffer.append(sentence);

                    if (firstSentence && playPosition.reached(endPos) && textBuffer.length() > 0) {
                        int length = textBuffer.length();
                        firstSentence = false;
                    }

                    try {
                        sentence = readNextSentence();
                    } catch (PageException e) {
                        if (textBuffer.length() > 0) {
                            sentence = "";
                        } else {
                            continue;
                        }
                        break;
                    }
                }
                textBuffer.append(sentence);
                // Clears each position and requests a turn only when there is a page end to
                // record; without a lite reader that can turn forward the state becomes END.
                if (textBuffer.length() == 0 && playPosition != null && playPosition.isEndOfText()) {
                    LiteReaderActivity currentReader = ReaderUtils.getLiteReaderActivity();
                    if (currentReader != null && currentReader.canTurnPage(ReaderMode.next)) {
                        playState = PlayState.BLOCK;
                        if (cachedPosition != null) {
                            cachedPosition = null;
                        }

                        if (playPosition != null) {
                            playPosition = null;
                        }
                        if (lastPosition != null) {
                            lastPosition = null;
                        }
                        if (endPos != null) {
                            lastPosition = endPos;
                            runOnUi();
                        }
                    } else {
                        playState = PlayState.END;
                    }
                    return false;
                }
                // Uses reached rather than beyond, so the turn is requested as soon as the chunk
                // start reaches the page end.
                if (cachedPosition != null && cachedPosition.reached(endPos)) {
                    if (lastPosition != endPos) {
                        lastPosition = endPos;
                        runOnUi();
                    }
                }
                return true;
            }
        } catch (Exception e) {
            // Reported like the normal fetch but with readertype priated.
            e.printStackTrace();
            try {
                JSONObject intfo = new JSONObject();
                intfo.put("readertype", "priated");
                intfo.put("errormsg", e.toString());
                ReaderUtils.reportEvent(VoiceConstants.STAT_EVENT_ID
                        , buildErrorJson("-1", intfo));
            } catch (Exception exception) {
            }

        }
        return true;
    }

    /**
     * Reads and discards fragments from playPosition while they consist only of punctuation,
     * stopping at the first fragment with other characters or an empty one, then moves
     * playPosition one word on. On a PageException it stops if textBuffer has text; otherwise
     * continue jumps to the loop test with the previous fragment.
     */
    public final void skipQuoteTail() {
        String sentence = "";
        do {
            try {
                sentence = readNextSentence();
            } catch (PageException e) {
                VoiceLog.error(e.toString());
                if (textBuffer.length() > 0) {
                    sentence = "";
                } else {
                    continue;
                }
                break;
            }
        } while (isBlankText(sentence));
        playPosition.nextWord();
    }

    /**
     * Scans from a copy of position, gathering at most 230 fragments starting with
     * initialSentence; each newly read fragment is cut just after its first closing quote. At the
     * first fragment ending with a closing quote, the text from the last opening quote decides:
     * closed gives true, not closed false. Running out of text gives true, as does a PageException
     * after some text; before any text it retries.
     */
    public final boolean isQuoteClosed(TextPosition position, String initialSentence) {
        TextPosition p = new TextPosition(position);
        StringBuilder quoteSentence = new StringBuilder();
        String sentence = initialSentence;
        int sent_cnt = 0;
        while (!p.isEndOfText() && sent_cnt++ < 230) {
            quoteSentence.append(sentence);
            if (QUOTE_END_PATTERN.matcher(sentence).find()) {
                String tempSentence = quoteSentence.toString();
                String quoteStartTail = tempSentence.substring(tempSentence.lastIndexOf("“"));
                if (StringUtils.isClosedQuote(quoteStartTail)) {
                    break;
                }
                return false;
            }
            try {
                sentence = readSentence(p);
                int index = sentence.indexOf("”");
                if (index != -1) {
                    sentence = sentence.substring(0, index + 1);
                }
            } catch (PageException e) {
                VoiceLog.error(e.toString());
                if (quoteSentence.length() > 0) {
                    return true;
                } else {
                    continue;
                }
            }
        }
        return true;
    }

    /**
     * Reads the multi-role tail into quoteBuffer from a copy of playPosition, so the main chunk's
     * cursor does not move. Returns false only without a controller or when a PageException hits a
     * buffer of only punctuation; every other path, caught exceptions included, returns true.
     */
    public boolean fetchQuotedTail() {
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        if (controller == null) {
            return false;
        }
        try {
            synchronized (controller) {
                quoteOpenTail = false;
                quoteBuffer = new StringBuffer();
                TextPosition tailPosition = new TextPosition(playPosition);

                String sentence = "";
                try {
                    sentence = readSentence(tailPosition);
                } catch (PageException e) {
                    e.printStackTrace();
                }
                boolean firstSentence = true;
                int sent_cnt = 0;

                while (!tailPosition.isEndOfText() && sent_cnt++ < 230) {
                    // An opening quote after some tail text ends the tail when the quote closes
                    // ahead; the opening fragment is dropped by clearing it.
                    if (QUOTE_START_PATTERN.matcher(sentence).find()) {
                        if (!TextUtils.isEmpty(quoteBuffer) && isQuoteClosed(playPosition, sentence)) {
                            sentence = "";
                            tailPosition.nextWord();
                            break;
                        }
                        quoteOpenTail = true;
                    }

                    // A closing quote that closes the latest opening quote ends the tail; the
                    // closing fragment is appended after the loop.
                    if (QUOTE_END_PATTERN.matcher(sentence).find()) {
                        String tempSentence = quoteBuffer.toString() + sentence;
                        if (tempSentence.contains("“")
                                && StringUtils.isClosedQuote(tempSentence.substring(tempSentence.lastIndexOf("“")))) {
                            quoteOpenTail = true;
                            break;
                        }
                    }

                    // Looks for the last opening curly quote, falling back to the last ASCII
                    // double quote; when neither exists the whole text is tested.
                    if (QUOTE_BOTH_PATTERN.matcher(sentence).find()) {
                        String tempSentence = quoteBuffer.toString() + sentence;
                        String quoteStartTail = tempSentence;
                        int quote_index = quoteStartTail.lastIndexOf("“");
                        if (quote_index == -1) {
                            quote_index = quoteStartTail.lastIndexOf("\"");
                            if (quote_index != -1) {

                                quoteStartTail = quoteStartTail.substring(quote_index);
                            }
                        } else {
                            quoteStartTail = quoteStartTail.substring(quote_index);
                        }
                        if (quoteStartAllowedTail && StringUtils.isClosedQuote(quoteStartTail)) {
                            quoteOpenTail = !quoteStartAllowedTail;
                            quoteStartAllowedTail = !quoteStartAllowedTail;
                            break;
                        }
                    }

                    // A sentence end cuts the tail when it has 170 or more characters or no quote
                    // is open; the 230-character cap applies only with no quote open.
                    if (SENTENCE_END_PATTERN.matcher(sentence).find() && (quoteBuffer.length() >= 170 || !quoteOpenTail)
                            || quoteBuffer.length() >= 230 && !quoteOpenTail) {
                        break;
                    }

                    quoteBuffer.append(sentence);

                    if (firstSentence && tailPosition.reached(tailPosition)) {
                        int length = quoteBuffer.length();
                        if (length > 0) {
                            firstSentence = false;
                        }
                    }

                    try {
                        sentence = readSentence(tailPosition);
                    } catch (PageException e) {
                        VoiceLog.error(e.toString());
                        // isBlankText returns false for an empty buffer, so an empty tail retries
                        // instead of failing.
                        if (isBlankText(quoteBuffer.toString())) {
                            return false;
                        }
                        if (quoteBuffer.length() > 0) {
                            sentence = "";
                        } else {
                            continue;
                        }
                        break;
                    }
                }

                quoteBuffer.append(sentence);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Like fetchNormalText but cuts chunks at quote boundaries, so quoted speech and narration end
     * up in separate chunks for multi-role voices. It shares the page-start, paragraph-end and
     * page-turn handling of fetchNormalText and sets quoteOpen for the chunk it returns.
     */
    public boolean fetchQuotedText() {
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        if (controller == null) {
            return false;
        }
        try {
            synchronized (controller) {
                quoteOpen = false;

                lastPlayTime = System.currentTimeMillis();
                textBuffer = new StringBuffer();
                reader.core.engine.text.view.TextPosition initPos = controller.getPageStart();
                reader.core.engine.text.view.TextPosition endPos = controller.getPageEnd();

                if (cachedPosition == null || playPosition == null) {
                    cachedPosition = new TextPosition(initPos);
                    playPosition = new TextPosition(initPos);
                    playPosition.nextWord();
                } else {
                    playPosition.refresh();
                    if (playPosition.isEndOfParagraph()
                            && (playPosition.isEndOfText() || !playPosition.nextParagraph())) {
                        if (!controller.hasNextPage()) {
                            return false;
                        }
                        playState = PlayState.BLOCK;
                        clearPosition();
                        if (lastPosition != endPos) {
                            lastPosition = endPos;
                            requestNextPage();
                        }
                    } else {
                        // not the end of volume, continue compute
                        cachedPosition = new TextPosition(playPosition);
                        playPosition.nextWord();
                    }
                }
                String sentence = "";
                try {
                    sentence = readNextSentence();
                } catch (PageException e) {
                    e.printStackTrace();
                }
                boolean firstSentence = true;
                int sent_cnt = 0;
                while (playPosition != null && !playPosition.isEndOfText() && sent_cnt++ < 230) {
                    // Narration already gathered ends before a quote that closes ahead: the
                    // quote's opening fragment is dropped and playPosition moves one word on. The
                    // blank-text check means a buffer of only punctuation is never cut off this
                    // way.
                    if (QUOTE_START_PATTERN.matcher(sentence).find()) {
                        if (!TextUtils.isEmpty(textBuffer) && isQuoteClosed(playPosition, sentence)
                                && !isBlankText(textBuffer.toString())) {
                            sentence = "";
                            playPosition.nextWord();
                            break;
                        }
                        quoteOpen = true;
                    }

                    // The fragment that closes the buffer's latest opening quote ends the chunk;
                    // punctuation-only fragments after it are skipped and the fragment itself is
                    // appended after the loop.
                    if (QUOTE_END_PATTERN.matcher(sentence).find()) {
                        String tempSentence = textBuffer.toString() + sentence;
                        if (tempSentence.contains("“")
                                && StringUtils.isClosedQuote(tempSentence.substring(tempSentence.lastIndexOf("“")))) {
                            skipQuoteTail();
                            quoteOpen = true;
                            break;
                        }
                    }

                    if (QUOTE_BOTH_PATTERN.matcher(sentence).find()) {
                        String tempSentence = textBuffer.toString() + sentence;
                        String quoteStartTail = tempSentence;
                        int quote_index = quoteStartTail.lastIndexOf("“");
                        if (quote_index == -1) {
                            quote_index = quoteStartTail.lastIndexOf("\"");
                            if (quote_index != -1) {

                                quoteStartTail = quoteStartTail.substring(quote_index);
                            }
                        } else {
                            quoteStartTail = quoteStartTail.substring(quote_index);
                        }
                        if (quoteStartAllowed && StringUtils.isClosedQuote(quoteStartTail)) {
                            skipQuoteTail();
                            quoteOpen = !quoteStartAllowed;
                            quoteStartAllowed = !quoteStartAllowed;
                            break;
                        }
                    }

                    // With no quote open, any sentence end closes the chunk whatever its length.
                    // Example: with 12 characters gathered and quoteOpen false, a fragment
                    // "night." ends the chunk at 18 characters; with a quote open it would need
                    // 170 characters first.
                    if (SENTENCE_END_PATTERN.matcher(sentence).find() && (textBuffer.length() >= 170 || !quoteOpen)) {
                        skipQuoteTail();
                        break;
                    }

                    // An open quote is never cut by the 230-character cap, only by the
                    // 230-fragment loop limit.
                    if (textBuffer.length() >= 230 && !quoteOpen) {
                        break;
                    }

                    textBuffer.append(sentence);

                    if (firstSentence && playPosition.reached(endPos)) {
                        int length = textBuffer.length();
                        if (length > 0) {
                            firstSentence = false;
                        }
                    }

                    try {
                        sentence = readNextSentence();
                    } catch (PageException e) {
                        VoiceLog.error(e.toString());
                        if (textBuffer.length() > 0) {
                            sentence = "";
                        } else {
                            continue;
                        }
                        break;
                    }
                }

                textBuffer.append(sentence);
                // Same end-of-text handling as fetchNormalText.
                if (textBuffer.length() == 0 && playPosition != null && playPosition.isEndOfText()) {
                    if (controller.hasNextPage()) {
                        playState = PlayState.BLOCK;
                        clearPosition();
                        if (lastPosition != endPos) {
                            lastPosition = endPos;
                            requestNextPage();
                        }
                    } else {
                        playState = PlayState.END;
                    }
                    return false;
                }

                if (cachedPosition != null && cachedPosition.beyond(endPos) && lastPosition != endPos) {
                    lastPosition = endPos;
                    requestNextPage();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                JSONObject intfo = new JSONObject();
                intfo.put("readertype", "normal");
                intfo.put("errormsg", e.toString());
                ReaderUtils.reportEvent(VoiceConstants.STAT_EVENT_ID
                        , buildErrorJson("-1", intfo));
            } catch (Exception exception) {
            }
        }
        return true;
    }

    /**
     * Multi-role chunk builder: fetches a quoted-text chunk with real content, reads the tail
     * after it into quoteBuffer, normalises both, then builds the JSON with location fields.
     */
    public void computeMultiRoleText() {
        VoiceLog.debug("VoicePlayManager", "compute Multi Role voice play text");
        boolean isEmpty = true;
        la:
        while (isEmpty) {
            if (!fetchQuotedText()) {
                return;
            }
            if (textBuffer.length() == 0) {
                return;
            }
            char[] chars = textBuffer.toString().toCharArray();
            for (char aChar : chars) {
                if (!isPunct(aChar)) {
                    isEmpty = false;
                    continue la;
                }
            }
        }
        boolean isTailEmpty = true;
        // Repeats while the cleaned tail is only punctuation, stopping once it has other
        // characters, fetchQuotedTail returns false, or cleaning leaves nothing. Each pass through
        // the condition replaces quoteBuffer with the cleaned text.
        while (isTailEmpty && fetchQuotedTail()
                && (quoteBuffer = new StringBuffer(TextLocator.getInstance().clean(quoteBuffer.toString()))).length() != 0) {
            char[] chars = quoteBuffer.toString().toCharArray();
            for (char aChar : chars) {
                if (!isPunct(aChar)) {
                    isTailEmpty = false;
                    break;
                }
            }
        }
        quoteBuffer = new StringBuffer(TextLocator.getInstance().clean(quoteBuffer.toString()));
        // Trailing punctuation is kept when the chunk holds an opening quote or any closing quote,
        // so quote marks reach the player intact.
        if (textBuffer.length() > 0 && !QUOTE_START_PATTERN.matcher(textBuffer).find()
                && !QUOTE_BOTH_PATTERN.matcher(textBuffer).find()) {
            for (int i = textBuffer.length() - 1; i >= 0; i--) {
                if (isPunct(textBuffer.charAt(i))) {
                    textBuffer.deleteCharAt(i);
                } else {
                    break;
                }
            }
        }
        // Line breaks are removed outright, not replaced by a space.
        textBuffer = new StringBuffer(textBuffer.toString().replace("\n", ""));
        textBuffer = new StringBuffer(textBuffer.toString().replace("\r", ""));
        // drop leading blanks and collapse runs of blanks into their first character
        List<Character> chars = new ArrayList<>();
        for (char ch : textBuffer.toString().toCharArray()) {
            if (ch == '\t' || ch == ' ' || ch == '\u3000') {
                if (chars.isEmpty()) {
                    continue;
                }
                char last = chars.get(chars.size() - 1);
                if (last == '\t' || last == ' ' || last == '\u3000') {
                    continue;
                }
            }
            chars.add(ch);
        }
        // Collapsing can leave one trailing blank, removed here. Example: " a  \tb " becomes "a
        // b": the leading space is skipped, the second space and the tab follow a blank and are
        // skipped, and the final space is dropped.
        int size = chars.size();
        if (size > 0) {
            char last = chars.get(size - 1);
            if (last == '\t' || last == ' ' || last == '\u3000') {
                chars.remove(size - 1);
            }
        }
        textBuffer = new StringBuffer();
        for (Character character : chars) {
            textBuffer.append(character.toString());
        }
        // Built with extraRange, so range.len is the length of the normalised chunk.
        buildContentJson(true);
        lastPosition = null;
    }

    /**
     * readSentence applied to playPosition; returns "" when positions were cleared, which the
     * fetch loops treat as an empty fragment.
     */
    public final String readNextSentence() throws PageException {
        String sentence = "";
        if (playPosition == null) {
            return sentence;
        }
        playPosition.refresh();
        if (playPosition.isStartOfParagraph() || playPosition.isEndOfParagraph()) {
            if (playPosition.isEndOfText() || !playPosition.nextParagraph()) {
                return sentence;
            }
        }
        PageElement element = playPosition.getElement();
        if (element instanceof TextElement) {
            TextElement toStr = (TextElement) element;
            sentence = toStr.toString();
        } else if (element instanceof SilentElement) {
            sentence = "";
        } else {
            throw new PageException();
        }
        return sentence;
    }

    /**
     * Envelope for the fetchers' stat events: module, the given code, a fixed step "4" with its
     * name, and the nested error object.
     */
    public final String buildErrorJson(String code, JSONObject errInfo) {
        JSONObject intfo = new JSONObject();
        try {
            intfo.put("module", VoiceConstants.MODULE_NAME);
            intfo.put("code", code);
            intfo.put("step", "4");
            intfo.put("step_name", "compute text");
            intfo.put("intfo", errInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return intfo.toString();
    }

    /**
     * True for Unicode general categories from DASH_PUNCTUATION through FINAL_QUOTE_PUNCTUATION, a
     * Java range that also spans math, currency, modifier and other symbols, plus FORMAT
     * characters. Examples: '。' and '$' give true; letters, digits and spaces give false.
     */
    public final boolean isPunct(char ch) {
        int type = Character.getType(ch);
        return type >= Character.DASH_PUNCTUATION && type <= Character.FINAL_QUOTE_PUNCTUATION || type == Character.FORMAT;
    }

    /**
     * Returns false for null or empty text, so callers treat an empty fragment as content, and
     * true only when every character isPunct.
     */
    public final boolean isBlankText(String sentence) {
        if (TextUtils.isEmpty(sentence)) {
            return false;
        }
        char[] charArray = sentence.toCharArray();
        for (Character chr : charArray) {
            char c = chr.charValue();
            if (!isPunct(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes the next fetch start again from the page start and allows a new page-turn request.
     */
    public final void clearPosition() {
        cachedPosition = null;
        playPosition = null;
        lastPosition = null;
    }

    /**
     * Starts or continues PRIATED-reader playback through the lite reader activity; returns true
     * when a chunk was sent or while waiting in BLOCK, false otherwise.
     */
    public boolean startPriatedPlayback() {
        // Paused playback is left alone; resumeIfPaused and resumeAfterCall set PLAYING before
        // calling.
        if (playState == PlayState.PAUSE) {
            return false;
        }
        LiteReaderActivity activity = ReaderUtils.getLiteReaderActivity();
        if (activity == null) {
            return false;
        }

        // With stopMode 5 playback stays within the chapter it started in: a call records the
        // current chapter index, and a later call on a different chapter sets END, clears the
        // record and stops speech. Example: started in chapter 4, the first start in chapter 5
        // stops. Other modes clear the record.
        if (VoiceSettings.stopMode == 5) {
            int curCH = activity.getChapterIndex();
            if (VoiceSettings.stopChapter != -1 && VoiceSettings.stopChapter != curCH) {
                playState = PlayState.END;
                VoiceSettings.stopChapter = -1;
                activity.stopSpeech();
                return false;
            }
            VoiceSettings.stopChapter = curCH;
        } else {
            VoiceSettings.stopChapter = -1;
        }

        PageElementType lstate = activity.getLoadState();
        // While the reader is not resumed and the page is still loading, playback waits in BLOCK;
        // any other non-ready load state stops it.
        if (!activity.isReaderResumed() && lstate != null && lstate == PageElementType.Loading) {
            playState = PlayState.BLOCK;
            waitingForAd = false;
            return false;
        }
        waitingForAd = false;
        if (lstate != null && lstate != PageElementType.Ready) {
            playState = PlayState.STOP;
            return false;
        }
        PlayState state = playState;
        if (state == PlayState.BLOCK) {
            return true;
        }
        if (state == PlayState.END) {
            playState = PlayState.STOP;
            activity.updateSpeechMenu();
            activity.finishSpeech();
            return false;
        }
        if (state == PlayState.PAUSE) {
            return false;
        }
        // A fresh start re-reads from the page start.
        if (state == PlayState.STOP) {
            clearPosition();
            fetchNormalPending();
        }

        // One more fetch is tried when the buffer is empty, as it is after a fetch that only
        // requested a page turn.
        if (textBuffer.length() == 0) {
            fetchNormalPending();
            if (textBuffer.length() == 0) {
                return false;
            }
        }
        VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        if (voice == null) {
            return false;
        }
        if (playState == PlayState.PAUSE) {
            return false;
        }
        playState = PlayState.PLAYING;
        ReadingRecord bookInfo = activity.getReadingRecord();
        if (null == bookInfo) {
            Book book = activity.getBook();
            if (book != null) {
                bookInfo = book.createBookInfo();
            }
        }
        if (null != bookInfo) {
            // A blank chapter name is replaced by the fixed "private book" before it reaches the
            // player.
            if (TextUtils.isEmpty(bookInfo.currentChapterName)) {
                bookInfo.currentChapterName = "private book";
            }
        }
        requestFocus();
        // Plain text from fetchNormalPending is wrapped into content JSON here and spoken with the
        // online voice params and the tag set by the last fetch.
        String content = wrapContent(textBuffer.toString());
        voice.speak(lastPlayTime, bookInfo, content, buildOnlineVoiceParams());
        TtsEngineHolder.getInstance().setNormalReader(false);
        activity.updateSpeechMenu();
        // Set when the text came from the player's origin text; the buffer is cleared so the next
        // start fetches new text instead of repeating it.
        if (resetBuffer) {
            resetBuffer = false;
            textBuffer = new StringBuffer();
        }
        return true;
    }

    /**
     * Static session timing shared by all instances, zero meaning no session is open.
     * startNormalPlayback opens a session on its first speak with book info; stopPlayback,
     * pauseAndReport and pausePlayback report the elapsed seconds and close it.
     */
    public static long playStartTime = 0;
    public static boolean sessionStarted = false;

    /**
     * Starts or continues normal-reader playback; returns true when a chunk was spoken, while
     * waiting in BLOCK, or when a removed-chapter skip is under way, false otherwise.
     */
    public boolean startNormalPlayback() {
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        FBReader activity = ReaderUtils.getFBReader();
        if (controller == null || activity == null) {
            return false;
        }
        // Same stopMode 5 chapter limit as the PRIATED path; here the stop goes through whichever
        // reader activity type the config manager holds.
        if (VoiceSettings.stopMode == 5) {
            int curCH = controller.getCurrentChapterIndex();
            if (VoiceSettings.stopChapter != -1 && VoiceSettings.stopChapter != curCH) {
                playState = PlayState.END;
                VoiceSettings.stopChapter = -1;
                ReaderConfigManager configManager = (ReaderConfigManager) ZLibrary.Instance();
                final ReaderBaseActivity readerHost;
                if (configManager != null && configManager.getActivity() != null) {
                    readerHost = configManager.getActivity();
                    if (readerHost instanceof FBReader) {
                        ((FBReader) readerHost).stopSpeechMenu();
                    }
                    if (readerHost instanceof LiteReaderActivity) {
                        ((LiteReaderActivity) readerHost).stopSpeech();
                    }
                }
                return false;
            }
            VoiceSettings.stopChapter = curCH;
        } else {
            VoiceSettings.stopChapter = -1;
        }

        ReaderView bookView = ReaderUtils.getTextView();
        ZLAndroidWidget myBottomView = ReaderUtils.getWidget();
        // When the reader is not resumed, shift mode is off and isAdShowing reports true, playback
        // waits in BLOCK with waitingForAd set.
        if (!activity.isReaderResumed() && !ShiftPageViewController.isShiftModeEnabled()
                && myBottomView != null && bookView != null && bookView.isAdShowing()) {
            playState = PlayState.BLOCK;
            waitingForAd = true;
            return false;
        }
        waitingForAd = false;

        new StringBuilder("--- excutePlayTxt index = ").append(controller.getCurrentChapterIndex())
                .append(" mPlayState = ").append(playState).toString();
        TtsState.init();
        PlayState state = playState;
        // Outside shift mode the next chapter index (current plus one) and the state are recorded,
        // and a TtsPositionListener is installed on the controller.
        if (!ShiftPageViewController.isShiftModeEnabled()) {
            TtsState.instance.currentIndex = controller.getCurrentChapterIndex() + 1;
            TtsState.instance.playState = state;
            int i = controller.getCurrentChapterIndex() + 1;
            controller.ttsListener = new TtsPositionListener(this, controller);
            controller.ttsPendingIndex = i;
        }
        if (controller.isBookOpened()) {
            if (playState == PlayState.BLOCK) {
                return true;
            }
            if (playState == PlayState.END) {
                playState = PlayState.STOP;
                ReaderUtils.refreshVoiceMenu();
                activity.runUiInitTask();
                return false;
            }
            // Missing positions or a stopped state restart from the page start.
            if (cachedPosition == null || playPosition == null
                    || playState == PlayState.STOP) {
                clearPosition();
                computeNormalText();
            }

            if (textBuffer.length() == 0) {
                computeNormalText();
                if (textBuffer.length() == 0) {
                    return false;
                }
            }
            final VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
            if (voice != null) {
                playState = PlayState.PLAYING;
                Book book = controller.book;
                ReadingRecord bookInfo = null;
                if (book != null) {
                    bookInfo = book.createBookInfo();
                }
                ReadPosition chapterPos = controller.getCurrentPageInfo();
                if (bookInfo != null && chapterPos != null) {
                    bookInfo.currentChapterName = chapterPos.chapterName;
                }
                requestFocus();
                // textBuffer is passed without wrapContent because computeNormalText already
                // turned it into JSON; the tag is the one set by the last fetch.
                voice.speak(lastPlayTime, bookInfo, textBuffer.toString(), buildVoiceParams());
                ReaderUtils.refreshVoiceMenu();
                TtsEngineHolder.getInstance().setNormalReader(true);

                // calculate and report reading playing session
                try {
                    // Opens a play session once until a stop or pause closes it: records the start
                    // time, reports a duration of -1, resets the reader view's session counters
                    // and reports the book as started.
                    if (!sessionStarted && bookInfo != null) {
                        playStartTime = System.currentTimeMillis();
                        voice.reportDuration(-1L, false);
                        ReaderView.sessionStart = 0L;
                        ReaderView.sessionOffset = 0L;
                        voice.reportBook(ReaderUtils.parseBookId(bookInfo.bookId), true, "" + bookInfo.sourceType);
                        sessionStarted = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        } else {
            // Book not opened: the current chapter index itself is recorded, without the plus one.
            TtsState.instance.currentIndex = controller.getCurrentChapterIndex();
            String chapterTitle = "";
            if (ShiftPageViewController.isShiftModeEnabled()) {
                final VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
                if (voice != null) {
                    Book book = controller.book;
                    ReadingRecord bookInfo = null;
                    if (book != null) {
                        bookInfo = book.createBookInfo();
                    }
                    requestFocus();
                    int chapterIndex = controller.getCurrentChapterIndex();
                    if (ShiftPageViewController.isShiftModeEnabled()) {
                        ShiftPageViewController shiftViewController = null;
                        ZLAndroidWidget widget = (ZLAndroidWidget) controller.getViewWidget();
                        if (widget != null) {
                            shiftViewController = ReaderAccess.getShiftPageViewController();
                        }
                        if (shiftViewController != null && chapterIndex >= 0) {
                            ProgressTracker catalogState = controller.getChapterSource();
                            if (catalogState != null) {
                                ChapterListData catalog = catalogState.chapterList;
                                // The title is taken from the chapter list only when the index
                                // lies inside it; otherwise it stays empty.
                                if (catalog != null && chapterIndex < catalog.chapters.size()) {
                                    ChapterEntry item = catalog.getChapter(chapterIndex);
                                    if (item != null) {
                                        chapterTitle = item.title;
                                    }
                                }
                            }
                        }
                    }
                    boolean paidChapter;
                    if (ShiftPageViewController.isShiftModeEnabled()) {
                        FBReader reader = controller.getFBReader();
                        if (reader != null) {
                            paidChapter = reader.isPaidChapter();
                        } else {
                            paidChapter = false;
                        }
                    } else {
                        ReaderView textView = controller.readerView;
                        paidChapter = textView != null && (textView.isPayPage() || controller.readerView.isPreviewPage());
                    }
                    // For a paid chapter, the title plus a fixed notice is wrapped and spoken
                    // instead of chapter text.
                    if (paidChapter) {
                        chapterTitle = wrapContent(chapterTitle
                                + ",\u672c\u7ae0\u4e3a\u4ed8\u8d39\u7ae0\u8282\uff0c\u9700\u8981\u8d2d\u4e70\u540e\u624d\u53ef\u6717\u8bfb\uff0c\u8bf7\u6253\u5f00\u793a\u4f8b\u9605\u8bfb\u5668\u5b8c\u6210\u8d2d\u4e70\uff0c\u6216\u9009\u62e9\u5176\u4ed6\u7ae0\u8282");
                        voice.speak(lastPlayTime, bookInfo, chapterTitle, buildVoiceParams());
                        TtsEngineHolder.getInstance().setNormalReader(true);
                    }
                    // When the skip has not started and isPageSelected marks the current chapter,
                    // the title plus a fixed notice is spoken under SKIP_TOKEN; its finish event
                    // makes onVoiceEvent set TtsState active and move on.
                    if (!TtsState.instance.active && TtsState.instance.isPageSelected(TtsState.instance.currentIndex)) {
                        String removedNotice = chapterTitle
                                + ",\u56e0\u90e8\u5206\u5185\u5bb9\u4e0d\u7b26\u5408\u56fd\u5bb6\u76f8\u5173\u6cd5\u5f8b\u6cd5\u89c4\u8981\u6c42\uff0c\u672c\u7ae0\u5df2\u4e0b\u67b6\uff0c\u5373\u5c06\u4e3a\u60a8\u6717\u8bfb\u4e0b\u4e00\u7ae0\u672a\u4e0b\u67b6\u5185\u5bb9";
                        lastPlayTime = SKIP_TOKEN;
                        String content = wrapContent(removedNotice);
                        voice.speak(lastPlayTime, bookInfo, content, buildVoiceParams());
                        playState = PlayState.PLAYING;
                        TtsEngineHolder.getInstance().setNormalReader(true);
                    }
                }
            }
            // Once active, shift mode hands the skip to SoldDownRunnable on the UI thread;
            // otherwise the state goes to BLOCK, the enabled nextPageVoice action turns the page
            // and TurnPageRunnable is posted after one second. Either way true is returned.
            if (TtsState.instance.active) {
                new StringBuilder("ReadFinishSoldDown chapter index = ").append(controller.getCurrentChapterIndex())
                        .append(" mPlayState = ").append(playState).toString();
                TtsState.init();
                if (ShiftPageViewController.isShiftModeEnabled()) {
                    final ReaderConfigManager configManager = (ReaderConfigManager) ZLibrary.Instance();
                    if (configManager != null) {
                        activity.runOnUiThread(new SoldDownRunnable(this, activity));
                    }
                } else {
                    new StringBuilder("ReadFinishSoldDown TURN_PAGE_FORWARD_VOICE chapter index = ")
                            .append(controller.getCurrentChapterIndex()).append(" mPlayState = ").append(playState).toString();
                    TtsState.init();

                    playState = PlayState.BLOCK;

                    Object[] cbData = new Object[]{};
                    Action cmdPlugin = controller.actions.get("nextPageVoice");
                    if (cmdPlugin != null && cmdPlugin.isEnabled()) {
                        cmdPlugin.tryExecute(cbData);
                    }

                    TaskScheduler.postDelayed(new TurnPageRunnable(this), 1000L);
                }

                return true;
            }
            // No text and no skip: playback stops.
            playState = PlayState.STOP;
            new StringBuilder("tts stop current chapter index = ").append(controller.getCurrentChapterIndex())
                    .append(" mPlayState = ").append(playState).toString();
            TtsState.init();
        }
        return false;
    }

    /**
     * Full stop called here on focus loss and on error events: drops pending text, releases player
     * and focus, and restarts the page-turn count for the auto-stop limit.
     */
    public void stopAndReset() {
        pendingText = "";
        stopPlayback(true);
        pageTurnCount = 0;
    }

    /**
     * Text replayed by resumeAfterCall; pendingRestart lets it be spoken only once.
     */
    public String pendingText;
    /**
     * Set by fetchNormalPending when it reuses the player's origin text, cleared by
     * startPriatedPlayback after speaking.
     */
    public boolean resetBuffer;
    public boolean pendingRestart = false;
    /**
     * Set by every setPendingText call whatever the text; read through isTextChanged.
     */
    public boolean textChanged = false;

    public boolean isTextChanged() {
        return textChanged;
    }

    public void setTextChanged(boolean textChanged) {
        this.textChanged = textChanged;
    }

    /**
     * RetryCallback bound to this manager in the constructor; other classes reach it through
     * getVoiceCallback.
     */
    public SpeechRunnable voiceCallback;

    public static SpeechRunnable getVoiceCallback(VoicePlayManager manager) {
        return manager.voiceCallback;
    }

    public static boolean isFocusLost(VoicePlayManager manager) {
        return manager.focusLost;
    }

    public static void updatePlaybackFor(VoicePlayManager manager) {
        manager.updatePlayback();
    }

    public static boolean setFocusLost(VoicePlayManager manager, boolean focusLost) {
        manager.focusLost = focusLost;
        return focusLost;
    }

    public static ReaderType getReaderMode(VoicePlayManager manager) {
        return manager.readerMode;
    }

    /**
     * Speaks arbitrary text outside the chunk flow with normal voice params. lastPlayTime is set
     * to offset first so this request's events pass the tag check in onVoiceEvent; with
     * CHAPTER_END_TOKEN the finish event goes to the chapter-end branch. Nothing is spoken without
     * a player or controller.
     */
    public void playText(long offset, String text) {
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        VoicePlayer voice = ReaderUtils.getVoicePlayer();
        if (voice == null || controller == null) {
            return;
        }
        Book book = controller.book;
        ReadingRecord bookInfo = null;
        if (book != null) {
            bookInfo = book.createBookInfo();
        }
        ReadPosition chapterPos = controller.getCurrentPageInfo();
        if (bookInfo != null && chapterPos != null) {
            bookInfo.currentChapterName = chapterPos.chapterName;
        }
        lastPlayTime = offset;

        requestFocus();
        String content = wrapContent(text);
        voice.speak(offset, bookInfo, content, buildVoiceParams());
        TtsEngineHolder.getInstance().setNormalReader(true);
    }

    public static boolean isPhoneBusy(VoicePlayManager manager) {
        return manager.phoneBusy;
    }

    /**
     * Continues playback after a chunk finishes or a call ends. During a call it only sets
     * phoneBusy. When idle, REFRESHING restarts through the start method without a new fetch,
     * PAUSE in normal mode only prefetches the next chunk without speaking, and any other state
     * fetches the next chunk and speaks it.
     */
    public final void updatePlayback() {
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int state = telephony.getCallState();
        boolean isIdle = state == TelephonyManager.CALL_STATE_IDLE;
        if (!isIdle) {
            phoneBusy = true;
        } else {
            phoneBusy = false;
            if (playState == PlayState.REFRESHING) {
                if (readerMode == ReaderType.NORMAL_READER) {
                    startNormalPlayback();
                } else if (readerMode == ReaderType.PRIATED_READER) {
                    startPriatedPlayback();
                }
            } else if (playState == PlayState.PAUSE) {
                if (readerMode == ReaderType.NORMAL_READER) {
                    computeNormalText();
                }
            } else {
                if (readerMode == ReaderType.NORMAL_READER) {
                    // The positions are already set, so computeNormalText continues after the last
                    // chunk and startNormalPlayback speaks it without fetching again.
                    computeNormalText();
                    startNormalPlayback();
                } else if (readerMode == ReaderType.PRIATED_READER) {
                    fetchNormalPending();
                    startPriatedPlayback();
                }
            }
        }
    }

    /**
     * Fetch step of the PRIATED path. A pending auto-stop is consumed first: the page count resets
     * and, if the player still has its origin text, that text becomes the buffer with resetBuffer
     * set and no fetch happens. Paused or refreshing playback fetches nothing.
     */
    public void fetchNormalPending() {
        if (autoStopPending) {
            autoStopPending = false;
            pageTurnCount = 0;
            VoicePlayer voice = ReaderUtils.getVoicePlayer();
            if (voice != null) {
                String originText = voice.getOriginText();
                if (!TextUtils.isEmpty(originText)) {
                    textBuffer = new StringBuffer(originText);
                    resetBuffer = true;
                    return;
                }
            }
        }
        if (playState == PlayState.PAUSE) {
            return;
        }
        if (playState == PlayState.REFRESHING) {
            return;
        }
        // Same content loop and trailing-punctuation trim as computeNormalText, but no JSON is
        // built here; startPriatedPlayback wraps the text.
        boolean isEmpty = true;
        la:
        while (isEmpty) {
            if (!fetchPriatedText()) {
                return;
            }
            if (textBuffer.length() == 0) {
                return;
            }
            char[] chars = textBuffer.toString().toCharArray();
            for (char aChar : chars) {
                if (!isPunct(aChar)) {
                    isEmpty = false;
                    continue la;
                }
            }
        }
        if (textBuffer.length() > 0) {
            for (int i = textBuffer.length() - 1; i >= 0; i--) {
                if (isPunct(textBuffer.charAt(i))) {
                    textBuffer.deleteCharAt(i);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Page turn for the PRIATED reader: posts ActivityRunnable on the lite reader's UI thread;
     * nothing happens while paused or without a lite reader activity.
     */
    public final void runOnUi() {
        if (playState == PlayState.PAUSE) {
            return;
        }
        final ReaderConfigManager configManager = (ReaderConfigManager) ZLibrary.Instance();
        if (configManager != null) {
            final LiteReaderActivity myBottomActivity = ReaderUtils.getLiteReaderActivity();
            if (myBottomActivity != null) {
                myBottomActivity
                        .runOnUiThread(new ActivityRunnable(this, myBottomActivity));
            }
        }
    }

    /**
     * Player callback: offset is the tag of the request that raised the event and offsetInBatch a
     * character offset within the spoken chunk.
     */
    public void onVoiceEvent(long offset, int eventCode, int errorCode, int offsetInBatch) {
        long timeStart = lastPlayTime;
        // An event whose tag differs from lastPlayTime cancels the request tagged with
        // lastPlayTime, sets ERROR and stops without releasing player or focus. Example: chunk A
        // carries one fetch time and chunk B a later one; an event still carrying A's tag no
        // longer matches.
        if (offset != timeStart) {
            VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
            if (voice != null) {
                try {
                    voice.cancel(timeStart);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            playState = PlayState.ERROR;
            stopPlayback(false);
            return;
        }
        PlayState state = playState;
        if (state == PlayState.STOP) {
            return;
        }
        // Event code 4 carries an error code: 3004 is ignored, -400 leads to a resend through
        // refreshWithRetry, and any other code stops playback with ERROR.
        if (eventCode == 4) {
            if (errorCode == 3004) {
                return;
            } else if (errorCode == -400) {
                refreshWithRetry(true);
                return;
            }
            playState = PlayState.ERROR;
            stopAndReset();

        } else if (eventCode == 1) {
            // Event code 1 ends a request: the skip and chapter-end tokens get their own delayed
            // follow-up, while any other tag continues through updatePlayback.
            TtsState.instance.active = offset == SKIP_TOKEN ? true : false;

            Runnable runnable;
            long delay;
            if (offset == SKIP_TOKEN) {
                clearPosition();
                chapterStartPosition = null;
                requestNextPage();
                runnable = new SkipRunnable(this);
                delay = 1000L;
            } else {
                if (offset != CHAPTER_END_TOKEN) {
                    updatePlayback();
                    return;
                }
                clearPosition();
                chapterStartPosition = null;
                pendingText = "";
                runnable = new ChapterEndRunnable(this);
                delay = 500L;
            }
            TaskScheduler.postDelayed(runnable, delay);

        } else if (eventCode == 2) {
            // Event code 2 only records the pause.
            playState = PlayState.PAUSE;
        } else if (eventCode == 3) {
            // Event code 3 reports progress: the offset is mapped to a text position, and once
            // that reaches the page end a turn is requested a single time for that end.
            if (readerMode == ReaderType.NORMAL_READER) {
                TextPosition lastSpeedPos = seekPosition(offsetInBatch);
                final ReaderController textController = (ReaderController) ApplicationHolder.instance;
                if (textController == null) {
                    return;
                }
                if (textController.isBookOpened()) {
                    reader.core.engine.text.view.TextPosition endPos = textController.getPageEnd();
                    if (lastPosition != endPos && lastSpeedPos != null) {
                        if (lastSpeedPos.reached(endPos)) {
                            lastPosition = endPos;
                            requestNextPage();
                        }
                    }
                }

            } else if (readerMode == ReaderType.PRIATED_READER && state != PlayState.REFRESHING) {
                // The PRIATED check is skipped while refreshing and needs a ready lite reader with
                // chapter info; it also requires the page end's paragraph to be at or before the
                // current one.
                TextPosition lastSpeedPos = seekPosition(offsetInBatch);
                final ReaderController liteController = (ReaderController) ApplicationHolder.instance;
                if (liteController == null) {
                    return;
                }
                LiteReaderActivity liteReader = ReaderUtils.getLiteReaderActivity();
                if (liteReader != null) {
                    PageElementType lstate = liteReader.getLoadState();
                    if (lstate == PageElementType.Ready) {
                        ChapterInfo cpi = liteReader.getChapterInfo();
                        if (cpi != null) {
                            if (lastSpeedPos == null) {
                                return;
                            }
                            reader.core.engine.text.view.TextPosition endPos = liteController.getLitePagePosition();
                            if (lastPosition != endPos && endPos.paragraph <= lastSpeedPos.getParagraphIndex()
                                    && lastSpeedPos.reached(endPos)) {
                                lastPosition = endPos;
                                runOnUi();
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }

            }
        }
    }

    /**
     * Maps a character offset in the current chunk to a text position by summing element text
     * lengths from an anchor. The anchor resets to cachedPosition when the offset goes backwards
     * or none exists, elementOffset restarting at the anchor element's text length. Example:
     * anchor text "Hello" gives 5, so pos 3 returns the anchor unwalked; pos 3 after elementOffset
     * reached 13 resets it. At most 230 elements are walked; the result becomes the next anchor.
     * Returns null before any chunk.
     */
    public final TextPosition seekPosition(int pos) {
        if (cachedPosition == null) {
            return null;
        }
        if (elementOffset > pos || chapterStartPosition == null) {
            chapterStartPosition = cachedPosition;
            PageElement element = chapterStartPosition.getElement();
            if (element instanceof TextElement) {
                elementOffset = element.toString().length();
            } else {
                elementOffset = 0;
            }
        }
        TextPosition lastPosition = new TextPosition(chapterStartPosition);
        int sent_cnt = 0;
        while (elementOffset < pos && sent_cnt++ < 230) {
            lastPosition.refresh();
            if (lastPosition.isEndOfParagraph()) {
                lastPosition.nextParagraph();
            }
            PageElement element = lastPosition.getElement();
            int len = 0;
            if (element instanceof TextElement) {
                len = element.toString().length();
            }
            elementOffset += len;
        }
        chapterStartPosition = lastPosition;
        return lastPosition;
    }

    /**
     * In shift mode the turn is posted to the reader's UI thread. Otherwise the nextPageVoice
     * command runs synchronously. Either way resumeAfterCall follows 500 ms later.
     */
    public void requestNextPage() {
        ReaderController controller;
        // Calls less than one second after the previous call are dropped, and lastTickTime is
        // updated even then, so a burst keeps being dropped. Example: calls at 0, 600 and 1300 ms
        // after a long pause: the first passes, the second comes 600 ms after it and the third 700
        // ms after the second, so both are dropped.
        long cur = System.currentTimeMillis();
        long dif = cur - lastTickTime;
        lastTickTime = cur;
        if (dif < 1_000) {
            return;
        }
        if (ShiftPageViewController.isShiftModeEnabled()) {
            ReaderConfigManager configManager = (ReaderConfigManager) ZLibrary.Instance();
            if (configManager == null) {
                return;
            }
            final FBReader readerHost = ReaderUtils.getFBReader();
            if (readerHost == null) {
                return;
            }
            readerHost.runOnUiThread(new NextPageRunnable(this, readerHost));
        } else {
            controller = (ReaderController) ApplicationHolder.instance;
            if (controller == null) {
                return;
            }
            Object[] cbData = new Object[]{};
            Action cmdPlugin = controller.actions.get("nextPageVoice");
            if (cmdPlugin != null) {
                cmdPlugin.tryExecute(cbData);
            }
            // As in shift mode, reading that waited for the turn goes on half a second later.
            TaskScheduler.postDelayed(new PauseTask(this), 500L);
        }
    }

    public static void resetPositions(VoicePlayManager manager) {
        manager.clearPosition();
    }

    /**
     * Stops playback. State, TtsState and the engine holder are reset first, so they are cleared
     * even without a controller or player. release also stops the player and gives up focus; the
     * tag-mismatch path in onVoiceEvent passes false.
     */
    public void stopPlayback(boolean release) {
        pendingText = "";
        playState = PlayState.STOP;
        TtsState.instance.active = false;
        TtsEngineHolder.getInstance().reset();
        final ReaderController controller = (ReaderController) ApplicationHolder.instance;
        final VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        if (controller == null || voice == null) {
            return;
        }

        // 停止播放，隐藏读页其它菜单
        Object[] cbData = new Object[]{};
        Action cmdPlugin = controller.actions.get("menu_hide");
        if (cmdPlugin != null) {
            cmdPlugin.tryExecute(cbData);
        }
        ReaderUtils.refreshVoiceMenu();
        if (ShiftPageViewController.isShiftModeEnabled()) {
            ShiftPageViewController shiftViewController = ReaderUtils.getShiftViewController();
            if (shiftViewController != null) {
                shiftViewController.resetPosition();
            }
        }
        if (release) {
            voice.stop();
            abandonFocus();
        }

        // calculate and report reading playing session
        if (playStartTime != 0) {
            // Closes an open session: elapsed time is reported in whole seconds, e.g. 125400 ms
            // gives 125, and the book is reported as no longer playing before the session flags
            // are reset.
            long playFinishTime = System.currentTimeMillis();
            long totalReadingSeconds = (playFinishTime - playStartTime) / 1000;
            playStartTime = 0;
            voice.reportDuration(totalReadingSeconds, false);
            Book book = controller.book;
            if (book != null) {
                ReadingRecord book_data = book.createBookInfo();
                try {
                    voice.reportBook(ReaderUtils.parseBookId(book_data.bookId)
                            , false
                            , "" + book_data.sourceType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sessionStarted = false;
            ReaderView.sessionStart = 0L;
        }
    }

    /**
     * Calls setUserSeeking(false), refreshes the menu and asks the player to seek, with the
     * TimeoutHandler from the constructor as listener.
     */
    public void seekTo(int pos) {
        TtsEngineHolder.getInstance().setUserSeeking(false);
        ReaderUtils.refreshVoiceMenu();
        VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        voice.seekTo(pos, actionListener);
    }

    /**
     * Like seekTo but asks the player to play from result with the caller's listener and flag.
     */
    public void playWithListener(int result, VoiceActionListener listener, boolean flag) {
        TtsEngineHolder.getInstance().setUserSeeking(false);
        ReaderUtils.refreshVoiceMenu();
        VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        voice.playFrom(result, listener, flag);
    }

    /**
     * A null or empty text clears pendingRestart, so resumeAfterCall replays nothing.
     */
    public void setPendingText(String text) {
        pendingText = text;
        pendingRestart = !TextUtils.isEmpty(text);
        this.textChanged = true;
    }

    /**
     * Pending text takes priority: it is spoken once under CHAPTER_END_TOKEN and, while it is
     * non-empty, the blocked resume below never runs. Otherwise only a BLOCK state with no active
     * call resumes.
     */
    public void resumeAfterCall() {
        if (!TextUtils.isEmpty(pendingText)) {
            if (pendingRestart) {
                pendingRestart = false;
                playText(CHAPTER_END_TOKEN, pendingText);
            }
            return;
        }

        if (playState != PlayState.BLOCK) {
            return;
        }

        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        boolean isIdle = telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        if (!isIdle) {
            return;
        }
        // PLAYING must be set first, since both start methods return without speaking while the
        // state is BLOCK.
        playState = PlayState.PLAYING;
        if (readerMode == ReaderType.NORMAL_READER) {
            startNormalPlayback();
        } else if (readerMode == ReaderType.PRIATED_READER) {
            startPriatedPlayback();
        }
    }

    /**
     * Pauses and closes the play session; unlike stopPlayback no book-end report is made. The
     * state becomes PAUSE even when no controller or player exists.
     */
    public void pauseAndReport() {
        playState = PlayState.PAUSE;
        final ReaderController controller = (ReaderController) ApplicationHolder.instance;
        final VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        if (controller == null || voice == null) {
            return;
        }

        voice.pause();

        // calculate and report reading playing session
        if (playStartTime != 0) {
            long playFinishTime = System.currentTimeMillis();
            long totalReadingSeconds = (playFinishTime - playStartTime) / 1000;
            playStartTime = 0;
            voice.reportDuration(totalReadingSeconds, false);
            sessionStarted = false;
            ReaderView.sessionStart = 0L;
        }
    }

    /**
     * Same as pauseAndReport but asks the player to pause immediately.
     */
    public void pausePlayback() {
        playState = PlayState.PAUSE;
        final ReaderController controller = (ReaderController) ApplicationHolder.instance;
        final VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        if (controller == null || voice == null) {
            return;
        }

        voice.pauseImmediately();

        // calculate and report reading playing session
        if (playStartTime != 0) {
            long playFinishTime = System.currentTimeMillis();
            long totalReadingSeconds = (playFinishTime - playStartTime) / 1000;
            playStartTime = 0;
            voice.reportDuration(totalReadingSeconds, false);
            sessionStarted = false;
            ReaderView.sessionStart = 0L;
        }
    }

    /**
     * Pauses without closing the session, so playStartTime keeps counting until a later stop or
     * pause reports it.
     */
    public void pauseOnly() {
        playState = PlayState.PAUSE;
        final ReaderController controller = (ReaderController) ApplicationHolder.instance;
        final VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        if (controller == null || voice == null) {
            return;
        }
        voice.pause();
    }

    /**
     * While REFRESHING, fetchNormalPending fetches nothing and updatePlayback restarts speaking
     * directly. isChunk asks the player to resend; the error path in onVoiceEvent passes true.
     */
    public void refreshWithRetry(boolean isChunk) {
        playState = PlayState.REFRESHING;
        final ReaderController controller = (ReaderController) ApplicationHolder.instance;
        final VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        if (controller == null || voice == null) {
            return;
        }
        if (isChunk) {
            voice.resend();
        }
    }

    /**
     * Loads voice settings once, then prepares the player for the current reader type with a
     * PrepareCallback bound to this manager and takeover.
     */
    public void startPlayback(boolean takeover) {
        if (!VoiceSettings.loaded) {
            VoiceSettings.load();
        }
        final VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        if (voice != null) {
            voice.prepare(readerMode == ReaderType.NORMAL_READER, new PrepareCallback(this, takeover));
        }
    }

    public void setPlayState(PlayState playState) {
        this.playState = playState;
    }

    public PlayState getPlayState() {
        return playState;
    }

    /**
     * When offlineReady is set, the player is refreshed, the controller's voicePlayer manager
     * restarts through startPlayback and a stat event is reported; otherwise only the state
     * changes.
     */
    public void refreshPlayback(boolean offlineReady) {
        playState = PlayState.REFRESHING;
        final ReaderController controller = (ReaderController) ApplicationHolder.instance;
        final VoicePlayer voice = VoiceEngineManager.getInstance(context).launcher;
        if (controller == null || voice == null) {
            return;
        }
        if (offlineReady) {
            voice.refresh();
            VoicePlayManager voiceManager = controller.voicePlayer;
            if (voiceManager != null) {
                voiceManager.startPlayback(false);
                ReaderUtils.reportEvent(VoiceConstants.STAT_EVENT_ID,
                        controller.buildTtsErrorJson(controller.buildJsonParam("readertype", "nomal")));
            }
        }
    }

    public boolean isWaitingForAd() {
        return waitingForAd;
    }

    /**
     * Tells whether playback can go on from cursor: only when neither stopped nor paused, with
     * both positions set, and with the cursor in the same chapter, by chapterId, as the current
     * page end. The cursor moved to chunkOffset must lie between cachedPosition, the chunk start,
     * and playPosition.
     */
    public boolean canContinueAt(TextCursor cursor, int chunkOffset) {
        if (cachedPosition == null || playPosition == null || cursor == null) {
            return false;
        }
        if (playState == PlayState.STOP || playState == PlayState.PAUSE) {
            return false;
        }
        ReaderController controller = ReaderUtils.getController();
        TextPosition endPosition = null;
        if (controller != null) {
            if (readerMode == ReaderType.NORMAL_READER) {
                endPosition = new TextPosition(controller.getPageEnd());
            } else if (readerMode == ReaderType.PRIATED_READER) {
                endPosition = new TextPosition(controller.getLitePagePosition());
            }
        }
        if (endPosition != null && cursor != null && endPosition.cursor != null && cursor.model != null) {
            ChapterEntry modelA = endPosition.cursor.model;
            ChapterEntry modelB = cursor.model;
            if (modelA != null && modelB != null && !TextUtils.equals(modelA.chapterId, modelB.chapterId)) {
                return false;
            }
        }
        TextPosition urlPos = new TextPosition(cursor);
        urlPos.moveTo(chunkOffset, 0);
        if (urlPos.reached(cachedPosition) && playPosition.reached(urlPos)) {
            return true;
        }
        return false;
    }
}
