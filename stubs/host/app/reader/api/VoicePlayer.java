// Stand-in for the host program's voice player, speaking through Android's TextToSpeech. It
// speaks one utterance at a time, tells the reader (its controller's onVoiceProgress) of progress,
// end, pause and errors, and applies the speed, pitch and voice the reader hands in with each
// utterance. Events: 1 an utterance finished, 2 paused, 3 progress (chars spoken), 4 an error.
// As an engine drops what it was saying on stop or on a new utterance, only the latest utterance
// handed to the engine reports. Its multi-role voices are unlocked by a rewarded ad of the ZJ SDK,
// whose outcome goes to the reader's status callback.
package host.app.reader.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import org.json.JSONObject;

import java.util.Set;

import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;

import app.novel.book.model.ReadingRecord;
import app.tts.model.StatusCallback;
import host.app.reader.api.bridge.ReaderMessageHandler;
import host.app.reader.api.bridge.VoiceActionListener;
import reader.core.engine.base.app.ActionRegistry;
import sdk.novel.reader.api.instance.ApplicationHolder;

public class VoicePlayer {

    public final Context context;
    public TextToSpeech tts;
    public final VoiceStatus status = new VoiceStatus();
    public VoiceActionListener pendingPrepare;

    public long currentId;
    public String originText = "";
    public String params;
    public ReadingRecord book;
    public long reportedSeconds = -1L;
    public long reportedBookId;
    public boolean reportedPlaying;

    public ReaderMessageHandler readerHandler;
    public StatusCallback statusCallback;
    public volatile boolean speaking;
    public volatile int utterance;
    public final java.util.List<String> messages = new java.util.ArrayList<>();

    public VoicePlayer(Context context) {
        this.context = context;
    }

    public void setReaderMessageHandler(ReaderMessageHandler handler) {
        this.readerHandler = handler;
    }

    public void setStatusCallback(StatusCallback callback) {
        this.statusCallback = callback;
    }

    /**
     * The listener's tap on the multi-role voices: speech pauses and the rewarded ad of placement
     * shows; its outcome goes to the status callback: 2 shown, 1 rewarded, 3 closed without the
     * reward, 4 not shown, 5 not loaded.
     */
    public void showReward(final Activity activity, String placement) {
        ZJRewardedAd.loadAd(activity, placement, "", new ZJRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(ZJRewardedAd ad) {
                ad.setAdInteractionListener(new RewardOutcome());
                if (speaking) {
                    pause();
                }
                ad.show(activity);
            }

            @Override
            public void onError(int code, String msg) {
                reportStatus(5);
            }
        });
    }

    public void reportStatus(int code) {
        StatusCallback callback = statusCallback;
        if (callback != null) {
            callback.onStatus(code, 0);
        }
    }

    public final class RewardOutcome implements ZJRewardedAdInteractionListener {
        public boolean rewarded;

        @Override
        public void onRewardVerify(String transId) {
            rewarded = true;
            reportStatus(1);
        }

        @Override
        public void onRewardedAdClick() {
        }

        @Override
        public void onRewardedAdClose() {
            if (!rewarded) {
                reportStatus(3);
            }
        }

        @Override
        public void onRewardedAdShow() {
            reportStatus(2);
        }

        @Override
        public void onRewardedAdShowError(int code, String msg) {
            reportStatus(4);
        }
    }

    /**
     * A NOVEL_MSG_* notice from the reader. The player keeps it and answers whether it speaks.
     */
    public synchronized String onMessage(String key, String payload) {
        messages.add(payload != null ? key + ":" + payload : key);
        if ("NOVEL_MSG_IS_VOICE_PLAYING".equals(key) || "NOVEL_MSG_TYPE_IS_PLAYING".equals(key)) {
            return String.valueOf(speaking);
        }
        return null;
    }

    /**
     * The player asks the reader a READER_GET_* question; null while no reader answers.
     */
    public Object query(String key, String arg) {
        ReaderMessageHandler handler = readerHandler;
        return handler != null ? handler.onReaderMessage(key, arg) : null;
    }

    /**
     * Starts the speech engine when it is not running; the listener hears 0 once it is ready.
     */
    public synchronized void prepare(boolean normalReader, VoiceActionListener listener) {
        if (status.ready) {
            if (listener != null) {
                listener.onAction(0);
            }
            return;
        }
        pendingPrepare = listener;
        if (tts == null) {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int result) {
                    onEngineReady(result);
                }
            });
            tts.setOnUtteranceProgressListener(new Progress());
        }
    }

    public void onEngineReady(int result) {
        VoiceActionListener listener;
        synchronized (this) {
            status.ready = result == TextToSpeech.SUCCESS;
            listener = pendingPrepare;
            pendingPrepare = null;
        }
        if (listener != null) {
            listener.onAction(status.ready ? 0 : -1);
        }
    }

    public VoiceStatus getStatus() {
        return status;
    }

    /**
     * content is the text, or a JSON object holding it as "content"; voiceParams holds "speed"
     * and "pitch" (1..9, 5 normal) and "modelName", the voice to use.
     */
    public void speak(long id, ReadingRecord book, String content, String voiceParams) {
        String text = content;
        try {
            text = new JSONObject(content).optString("content", content);
        } catch (Exception e) {
            // plain text
        }
        this.book = book;
        this.params = voiceParams;
        this.currentId = id;
        this.originText = text;
        if (tts == null || !status.ready) {
            return;
        }
        speaking = true;
        applyParams(voiceParams);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), id + "#" + (++utterance));
    }

    public void applyParams(String voiceParams) {
        if (voiceParams == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(voiceParams);
            int speed = json.optInt("speed", 5);
            int pitch = json.optInt("pitch", 5);
            tts.setSpeechRate(speed > 0 ? speed / 5f : 1f);
            tts.setPitch(pitch > 0 ? pitch / 5f : 1f);
            String modelName = json.optString("modelName", "");
            Set<Voice> voices = tts.getVoices();
            if (voices != null) {
                for (Voice voice : voices) {
                    if (voice.getName().equals(modelName)) {
                        tts.setVoice(voice);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getOriginText() {
        return originText;
    }

    public void cancel(long id) {
        if (id == currentId && tts != null) {
            utterance++;
            tts.stop();
        }
    }

    public void stop() {
        speaking = false;
        utterance++;
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Speech stops at once and the player reports the pause.
     */
    public void pause() {
        stop();
        report(currentId, 2, 0, 0);
    }

    public void pauseImmediately() {
        pause();
    }

    /**
     * Speaks the last utterance again.
     */
    public void resend() {
        speak(currentId, book, originText, params);
    }

    public void refresh() {
        stop();
    }

    /**
     * Speaks the current utterance from char pos on.
     */
    public void seekTo(int pos, VoiceActionListener listener) {
        playFrom(pos, listener, true);
    }

    public void playFrom(int pos, VoiceActionListener listener, boolean notify) {
        String text = originText;
        if (tts != null && status.ready && text != null && pos >= 0 && pos < text.length()) {
            tts.speak(text.substring(pos), TextToSpeech.QUEUE_FLUSH, new Bundle(), currentId + "#" + (++utterance));
            if (listener != null && notify) {
                listener.onAction(0);
            }
        } else if (listener != null && notify) {
            listener.onAction(-1);
        }
    }

    public void reportDuration(long seconds, boolean flush) {
        reportedSeconds = seconds;
    }

    public void reportBook(long bookId, boolean playing, String sourceType) {
        reportedBookId = bookId;
        reportedPlaying = playing;
    }

    public void shutdown() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        status.ready = false;
    }

    public final class Progress extends UtteranceProgressListener {
        @Override
        public void onStart(String utteranceId) {
            notify(utteranceId, 3, 0, 0);
        }

        @Override
        public void onRangeStart(String utteranceId, int start, int end, int frame) {
            notify(utteranceId, 3, 0, start);
        }

        @Override
        public void onDone(String utteranceId) {
            notify(utteranceId, 1, 0, originText.length());
        }

        @Override
        public void onError(String utteranceId) {
            notify(utteranceId, 4, -1, 0);
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            notify(utteranceId, 4, errorCode, 0);
        }

        public void notify(String utteranceId, int event, int errorCode, int offset) {
            try {
                String[] parts = utteranceId.split("#");
                if (parts.length != 2 || Integer.parseInt(parts[1]) != utterance) {
                    return;
                }
                if (event == 1) {
                    speaking = false;
                }
                report(Long.parseLong(parts[0]), event, errorCode, offset);
            } catch (NumberFormatException e) {
                // not an utterance of the reader
            }
        }
    }

    public void report(long id, int event, int errorCode, int offset) {
        Object controller = ApplicationHolder.instance;
        if (controller instanceof ActionRegistry) {
            ((ActionRegistry) controller).onVoiceProgress(id, event, errorCode, offset);
        }
    }
}
