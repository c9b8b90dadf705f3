/*
 * Answers named read requests from the reader: dispatch maps a request name to a small code, then
 * runs the matching query against the TTS controller, bridge, chapter-time, session or tone
 * singletons and returns its result boxed as an Object. The second argument is a payload used by
 * only three requests; the rest ignore it. Unknown names return null, as do voice lookups when no
 * controller is set.
 */
package app.tts.message;

import app.reader.bridge.BridgeManager;
import app.reader.bridge.ChapterTimeManager;
import app.reader.bridge.TtsController;
import app.tts.model.VoiceBookController;
import app.tts.model.tone.ToneManager;
import reader.session.ReadingSession;

public class MessageDispatcher {
    public static MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * The string switch throws NullPointerException for a null name, so callers must pass a
     * non-null request name.
     */
    public Object dispatch(String str, String str2) {
        char c;
        switch (str) {
            case "READER_GET_MSG_CURRENT_CHAPTER_CATALOGS":
                c = 0;
                break;
            case "READER_GET_LETTER_PROGRESS_INFO":
                c = 1;
                break;
            case "READER_GET_HAS_NEXT_DATA":
                c = 2;
                break;
            case "READER_GET_MSG_PAY_PREVIEW_CHAPTER":
                c = 3;
                break;
            case "READER_GET_MSG_CURRENT_CHAPTER_TOTAL_TIME":
                c = 4;
                break;
            case "READER_GET_MSG_CURRENT_CHAPTER_CID":
                c = 5;
                break;
            case "READER_GET_MSG_IS_WORD_IN_PAGE_FOR_JUMP":
                c = 6;
                break;
            case "READER_GET_MSG_CURRENT_CHAPTER_NAME":
                c = 7;
                break;
            case "READER_GET_MSG_CURRENT_CHAPTER_INDEX":
                c = 8;
                break;
            case "READER_GET_MSG_READ_BOOK_INFO":
                c = 9;
                break;
            case "READER_GET_MSG_CURRENT_SIZE_OF_TEXT_BEFORE":
                c = 10;
                break;
            case "READER_GET_MSG_IS_SAME_BOOK":
                c = 11;
                break;
            case "READER_GET_TONE_SELECTED_INFO":
                c = 12;
                break;
            case "READER_GET_MSG_IS_WORD_IN_PAGE":
                c = 13;
                break;
            case "READER_GET_SPEED_SELECTED_INFO":
                c = 14;
                break;
            case "READER_GET_MSG_TONE_TEXT":
                c = 15;
                break;
            case "READER_GET_IS_VOICE_DATA":
                c = 16;
                break;
            default:
                // 65535, the largest char value, lies outside 0–16 and so falls to the default
                // branch that returns null.
                c = 65535;
                break;
        }

        switch (c) {
            case 0:
                // The controller may be unset; its voice list is returned only when one exists.
                VoiceBookController voiceBookController = TtsController.getInstance().controller;
                return voiceBookController != null ? voiceBookController.getVoices() : null;
            case 1:
                // First of three cases that pass the payload str2 on; here it is the argument for
                // the index request.
                return BridgeManager.getInstance().handleIndexRequest(str2);
            case 2:
                // The boolean from seekTo, which takes the payload, is boxed so it fits the Object
                // return.
                return Boolean.valueOf(TtsController.getInstance().seekTo(str2));
            case 3:
                TtsController ttsController = TtsController.getInstance();

                VoiceBookController voiceBookController1 = ttsController.controller;
                // Looks up the voice for the controller's currentIndex; null when no
                // controller is set.
                return voiceBookController1 != null ? voiceBookController1.getVoiceAt(ttsController.currentIndex) : null;

            case 4:
                // Runs the total-time calculation for its effect and always answers -1, boxed as
                // Integer, so the reply never carries the time itself.
                ChapterTimeManager.getInstance().calculateTotalTime();
                return -1;

            case 5:
                // Triggers preloading and replies null, which a caller cannot tell apart from an
                // unknown request name.
                TtsController.getInstance().preload();
                return null;

            case 6:
                // Advances a page and always replies false; case 13 does the same with
                // previousPage.
                TtsController.getInstance().nextPage();
                return false;

            case 7:
                return TtsController.getInstance().getPageText();

            case 8:
                // The controller's currentIndex is returned boxed as Integer.
                return TtsController.getInstance().currentIndex;

            case 9:
                BridgeManager bridgeManager = BridgeManager.getInstance();
                return bridgeManager.getCurrentBookInfo();

            case 10:
                return TtsController.getInstance().getCurrentText();

            case 11:
                return Boolean.valueOf(ReadingSession.isSameBook());

            case 12:
                return BridgeManager.getInstance().getQualityInfo();

            case 13:
                TtsController.getInstance().previousPage();
                return false;

            case 14:
                return BridgeManager.getInstance().getIndex();

            case 15:
                return ToneManager.getInstance().getToneText();

            case 16:
                // Third payload-using case: str2 is passed to getHandler and its result is
                // returned.
                return BridgeManager.getInstance().getHandler(str2);

            default:
                return null;
        }
    }
}
