/*
 * Drives read-aloud through SpeechControlMenuView item clicks and checks the utterances that
 * ShadowTextToSpeech records. The test resets the static VoiceEngineManager and registers a voice
 * first, then plays, pauses, changes speed and voice, and resumes. It rings and ends a phone call
 * through ShadowTelephonyManager, then steps the looper and clock until chapter 2 is being read.
 * Finally it checks that each of chapter 1's 30 lines was spoken once and in order, and stops. The
 * play state, MessageBuilder's flag and the engine's stopped state are checked after each control.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.telephony.TelephonyManager;

import com.baidu.searchbox.reader.view.SpeechControlMenuView;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.velnonor.fbreader.fbreader.VoicePlayManager;

import app.tts.message.MessageBuilder;
import host.app.reader.api.VoiceEngineManager;
import host.app.reader.api.VoicePlayer;
import reader.ui.control.ReaderController;
import reader.ui.control.action.voice.VoiceManager;

/**
 * The speech menu reads the page aloud through TextToSpeech, chunk after chunk in the page's
 * order; pause, resume, speed and voice apply, and a phone call pauses it; reading on past the
 * page turns it, also into the next chapter; stop ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    @Test
    public void speechMenuReadsPagesInOrderAndFollowsTheControls() throws Exception {
        // Clears the static instance so that getInstance below builds a player for this reader
        // instead of reusing one from an earlier test.
        VoiceEngineManager.instance = null;
        // Registered before any engine exists. "gezi" is the name expected once the "voice" pref
        // is set.
        ShadowTextToSpeech.addVoice(new Voice("gezi", Locale.CHINA, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        File file = ReaderTestSupport.writeBook("voice.txt", 30);
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.launch(file)).get();
        ReaderController controller = FBReader.getReaderController(reader);
        VoicePlayManager voice = controller.voicePlayer;
        SpeechControlMenuView menu = (SpeechControlMenuView) reader.menuController.speechMenu;

        menu.itemClickListener.onItemClick(SpeechControlMenuView.ITEM_PLAY);
        VoicePlayer player = VoiceEngineManager.getInstance(reader).launcher;
        ShadowTextToSpeech engine = shadowOf(player.tts);
        // Init success is delivered by hand; the first utterance is expected to start with
        // "Chapter 1".
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(engine.getLastSpokenText().startsWith("Chapter 1"));
        assertEquals(VoicePlayManager.PlayState.PLAYING, voice.getPlayState());
        // isVoicePlaying returns the string "true", not a boolean.
        assertEquals("true", MessageBuilder.getInstance().isVoicePlaying());

        menu.itemClickListener.onItemClick(SpeechControlMenuView.ITEM_PAUSE);
        assertEquals(VoicePlayManager.PlayState.PAUSE, voice.getPlayState());
        assertTrue(engine.isStopped());
        // Speed and voice are set while paused and must take effect on resume: the params gain
        // "\"speed\":7" and the engine's voice becomes "gezi".
        voice.setPref("speed", "7");
        voice.setPref("voice", "1");
        VoiceManager.getInstance().resumePlayback();
        List<String> spoken = engine.getSpokenTextList();
        // Equal first and second utterances show that resume re-reads the paused chunk from its
        // start instead of skipping to the next one.
        assertEquals(spoken.get(0), spoken.get(1));
        assertEquals("gezi", engine.getCurrentVoice().getName());
        assertTrue(player.params.contains("\"speed\":7"));

        // A phone call pauses reading; once the call is over it goes on.
        ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        // Ringing moves the state to PAUSE, and idle moves it back to PLAYING. The last utterance
        // is again the first chunk, so that chunk has now been spoken three times.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(VoicePlayManager.PlayState.PAUSE, voice.getPlayState());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(VoicePlayManager.PlayState.PLAYING, voice.getPlayState());
        assertEquals(spoken.get(0), engine.getLastSpokenText());

        // The engine finishes each utterance in its time; the next chunk follows, and the page
        // turns as reading runs past it (at most once a second), into chapter 2 at the end of
        // chapter 1: each line is read once, in order.
        for (int i = 0; i < 150 && !engine.getLastSpokenText().contains("of chapter 2 "); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(300));
            Thread.sleep(250L);
        }
        assertEquals(1, controller.getCurrentChapterIndex());
        StringBuilder all = new StringBuilder();
        // Skips the first two utterances so that the opening chunk, spoken at play and on each
        // resume, is counted only once.
        for (String text : engine.getSpokenTextList().subList(2, engine.getSpokenTextList().size())) {
            all.append(text);
        }
        int last = -1;
        for (int line = 0; line < 30; line++) {
            String text = "Line " + line + " of chapter 1 ";
            int at = all.indexOf(text);
            // Each line must come after the previous one (at > last) and occur only once (indexOf
            // equals lastIndexOf).
            assertTrue(text, at > last && at == all.lastIndexOf(text));
            last = at;
        }
        assertTrue(all.indexOf("Chapter 2") > last);

        menu.itemClickListener.onItemClick(SpeechControlMenuView.ITEM_STOP);
        assertEquals(VoicePlayManager.PlayState.STOP, voice.getPlayState());
        assertTrue(engine.isStopped());
    }
}
