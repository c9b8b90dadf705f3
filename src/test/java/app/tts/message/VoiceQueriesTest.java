/*
 * Runs a full read-aloud session. It starts a local ad server with one reward video slot,
 * initialises the SDK and writes a three-chapter text book. It opens the book through MainActivity
 * and FBReader and waits until the controller reports it open. It then starts playback at chapter
 * index 1 from the speech menu and checks each voice-player query key against the open book. It
 * turns the page while paused and checks the position string and the notice sent when the session
 * closes. Finally it runs the reward ad twice, checking the countdown and the time granted after
 * the first reward runs out.
 */
package app.tts.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;

import com.baidu.searchbox.reader.view.SpeechControlMenuView;
import com.example.novelaarmerge.host.MainActivity;
import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velnonor.android.fbreader.FBReader;
import org.velnonor.fbreader.fbreader.VoicePlayManager;

import app.novel.book.model.BookRequest;
import app.novel.book.model.ReadingRecord;
import app.reader.bridge.ReaderSession;
import app.reader.control.TtsEngineHolder;
import host.app.reader.api.VoiceEngineManager;
import host.app.reader.api.VoicePlayer;
import reader.ui.control.ReaderController;

/**
 * Reading aloud, the voice player takes up the book the reader shows and asks the reader about
 * it through the receiver: the chapter, its text and the place read answer from the open book;
 * turning the page moves that place, and the reader's notice carries it back to the player. The
 * player's voice-read reward unlocks listening time that counts down, and reading goes on; a
 * second reward, after the first has run out, unlocks time again.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceQueriesTest {

    @Test
    public void playerQueriesAnswerWithTheOpenBookAndARewardUnlocksListening() throws Exception {
        // Clearing the static engine manager keeps a player from an earlier test out of this one.
        VoiceEngineManager.instance = null;
        ZjServer server = ZjTestAccess.startServer("zj_novel_app", "{\"app_list\":[],\"ad_list\":[{\"zj_adID\":\"v1\","
                + "\"type\":\"rewardvideo\",\"items_pd\":[{\"show_genre\":1,\"tiers\":[{\"adId\":\"voice-1\",\"platform\":\"volice\"}]}]}]}");
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("zj_novel_app").build());
        ZjTestAccess.await(ZjSdk::isReady);
        StringBuilder text = new StringBuilder();
        // Three chapters, each a heading line followed by 30 lines, give the three-entry catalog
        // and the "Chapter 2" heading checked later.
        for (int chapter = 1; chapter <= 3; chapter++) {
            text.append("Chapter ").append(chapter).append('\n');
            for (int line = 0; line < 30; line++) {
                text.append("Line ").append(line).append(" of chapter ").append(chapter).append(" fills the page.\n");
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "queries.txt");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        Activity launcher = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN, Uri.fromFile(file))).setup().get();
        FBReader reader = Robolectric.buildActivity(FBReader.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ReaderController controller = FBReader.getReaderController(reader);
        // Opening gets up to 200 rounds of idling plus a 50 ms sleep, about 10 s in all. The loop
        // ends without failing if the book never opens, and the later asserts then fail.
        for (int i = 0; i < 200 && !controller.isBookOpened(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50L);
        }
        // Index 1 is the second chapter, which the queries below report as "Chapter 2".
        controller.jumpToChapter(1);

        // Play: the player takes up the book being read, at the reader's chapter.
        SpeechControlMenuView menu = (SpeechControlMenuView) reader.menuController.speechMenu;
        menu.itemClickListener.onItemClick(SpeechControlMenuView.ITEM_PLAY);
        VoicePlayer player = VoiceEngineManager.getInstance(reader).launcher;
        // The shadow engine's init listener is fired by hand with SUCCESS, so the player can
        // continue past engine setup.
        shadowOf(player.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Waits up to 100 × 50 ms, about 5 s, for this query to return something, which marks the
        // player as ready to answer.
        for (int i = 0; i < 100 && player.query("READER_GET_MSG_CURRENT_CHAPTER_NAME", null) == null; i++) {
            Thread.sleep(50L);
        }

        assertEquals("true", MessageBuilder.getInstance().isVoicePlaying());
        assertEquals(Boolean.TRUE, player.query("READER_GET_MSG_IS_SAME_BOOK", null));
        ReadingRecord info = (ReadingRecord) player.query("READER_GET_MSG_READ_BOOK_INFO", null);
        assertEquals(1, info.chapterIndex);
        assertEquals("Chapter 2", info.currentChapterName);
        // The chapter index comes back boxed, so it is compared with the int 1.
        assertEquals(1, player.query("READER_GET_MSG_CURRENT_CHAPTER_INDEX", null));
        List<?> catalog = (List<?>) player.query("READER_GET_MSG_CURRENT_CHAPTER_CATALOGS", null);
        assertEquals(3, catalog.size());
        // Catalog entries are BookRequest objects in chapter order, so the last entry at index 2
        // is "Chapter 3".
        assertEquals("Chapter 3", ((BookRequest) catalog.get(2)).chapterName);
        String chapterText = (String) player.query("READER_GET_MSG_CURRENT_CHAPTER_NAME", null);
        // This key answers with the chapter's text, heading first, as the prefix check shows.
        assertTrue(chapterText.startsWith("Chapter 2\nLine 0 of chapter 2 "));

        // Paused, the player turns the page; its place is the paragraph the page now starts at.
        menu.itemClickListener.onItemClick(SpeechControlMenuView.ITEM_PAUSE);
        player.query("READER_GET_MSG_IS_WORD_IN_PAGE_FOR_JUMP", null);
        // Idling runs pending main-thread work so the page turn has landed before getPageStart is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        int paragraph = controller.getPageStart().paragraph;
        assertTrue(paragraph > 0);
        // Worked format: the place is the paragraph followed by two zeros, so a page starting at
        // paragraph 12 gives "12:0:0".
        assertEquals(paragraph + ":0:0", player.query("READER_GET_MSG_CURRENT_SIZE_OF_TEXT_BEFORE", null));

        // Closing the session sends the player a notice. The latest message must be a settings
        // change that carries is_new_entity true and the page's paragraph as index.
        ReaderSession.getInstance().close();
        String notice = player.messages.get(player.messages.size() - 1);
        assertTrue(notice.startsWith("NOVEL_MSG_VOICE_SETTINGS_CHANGE:"));
        assertTrue(notice.contains("\"is_new_entity\":true"));
        assertTrue(notice.contains("\"index\":" + paragraph));

        // The listener reads the voice ad out; its reward unlocks the stored (or first 600)
        // seconds, which count down while reading goes on.
        player.showReward(reader, "v1");
        // showReward opens a dialog for slot v1. The ad view inside it is found by the tag "Ad "
        // followed by the tier's adId from the server config.
        ZjTestAccess.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup ad = dialog.getWindow().getDecorView().findViewWithTag("Ad voice-1");
        // The ad's two children are clicked in order. After that the reward is active and playback
        // is still PLAYING.
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        TtsEngineHolder holder = TtsEngineHolder.getInstance();
        assertTrue(holder.rewardActive);
        assertEquals(VoicePlayManager.PlayState.PLAYING, controller.voicePlayer.getPlayState());
        // Worked trace: after 1.1 s the left time is under 600 whatever it started from. One more
        // second takes off exactly one, from left to left - 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        int left = holder.getRewardTime(false);
        assertTrue(left < 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left - 1, holder.getRewardTime(false));

        // Once that time has run out, the next reward unlocks its full time again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        assertFalse(holder.rewardActive);
        player.showReward(reader, "v1");
        // The wait compares dialogs by identity, so it ends only when a new dialog has replaced
        // the first one.
        ZjTestAccess.await(() -> ShadowDialog.getLatestDialog() != dialog);
        ad = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("Ad voice-1");
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        assertTrue(holder.rewardActive);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // A value above 590 after 1.1 s shows the second reward did not resume from the nearly
        // spent first allowance.
        assertTrue(holder.getRewardTime(false) > 590);
        server.stop();
    }
}
