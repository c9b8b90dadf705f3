/*
 * Wraps outgoing reader messages for text-to-speech: each method passes one fixed message name and
 * an optional string payload to ReaderAccess.sendMessage, returning its reply or discarding it in
 * the void methods. A single lazily created instance is shared through getInstance. Payloads are
 * plain strings; selectMultiRoles packs two values into a JSON object, and the enable methods turn
 * a boolean into text.
 */
package app.tts.message;

import org.json.JSONObject;

import app.reader.menu.ReaderAccess;

public class MessageBuilder {
    public static MessageBuilder instance;

    public static MessageBuilder getInstance() {
        // The null check is repeated inside the lock so threads that pass the outer check together
        // do not each construct an instance; once it is set, later calls skip locking.
        if (instance == null) {
            synchronized (MessageBuilder.class) {
                if (instance == null) {
                    instance = new MessageBuilder();
                }
            }
        }
        return instance;
    }
    //NOVEL_MSG_VOICE_SETTINGS_CHANGE
    public String voiceSettingsChange(String str) {
        return ReaderAccess.sendMessage("NOVEL_MSG_VOICE_SETTINGS_CHANGE", str);
    }

    public String clickMultiRoles(String str) {
        return ReaderAccess.sendMessage("NOVEL_MSG_CLICK_MULTI_ROLES", str);
    }

    /**
     * Messages that only query or signal send a null payload; the result is whatever the reader
     * side returns.
     */
    public String isVoicePlaying() {
        return ReaderAccess.sendMessage("NOVEL_MSG_IS_VOICE_PLAYING", null);
    }

    public String loadChapterFail() {
        return ReaderAccess.sendMessage("NOVEL_MSG_LOAD_CHAPTER_FAIL", null);
    }

    public void showChargeMenu() {
        ReaderAccess.sendMessage("NOVEL_MSG_SHOW_CHARGE_MENU", null);
    }

    public void startToOpenPlayer() {
        ReaderAccess.sendMessage("NOVEL_MSG_START_TO_OPEN_PLAYER", null);
    }

    /**
     * Packs the two values under the keys quality and choose; if a put fails, the trace is printed
     * and the message is still sent with whatever was added, for example {} if the first put
     * fails.
     */
    public String selectMultiRoles(String str, String str2) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("quality", str);
            jSONObject.put("choose", str2);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return ReaderAccess.sendMessage("NOVEL_MSG_SELECTED_MULTI_ROLES", jSONObject.toString());
    }

    public String typeIsPlaying() {
        return ReaderAccess.sendMessage("NOVEL_MSG_TYPE_IS_PLAYING", null);
    }

    public String typeStartVoiceToast(String str) {
        return ReaderAccess.sendMessage("NOVEL_MSG_TYPE_START_VOICE_TO_TOAST", str);
    }

    public void updateToneText(String str) {
        ReaderAccess.sendMessage("NOVEL_MSG_UPDATE_TONE_TEXT", str);
    }

    /**
     * The flag travels as text, so true is sent as "true".
     */
    public String nextEnabledMessage(boolean z) {
        return ReaderAccess.sendMessage("NOVEL_MSG_TYPE_IS_NEXT_ENABLE", String.valueOf(z));
    }

    public String previousEnabledMessage(boolean z) {
        return ReaderAccess.sendMessage("NOVEL_MSG_TYPE_IS_PREVIOUS_ENABLE", String.valueOf(z));
    }
}
