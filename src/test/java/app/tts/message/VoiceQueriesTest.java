package app.tts.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.BookRequest;
import app.novel.book.model.ReadingRecord;
import app.reader.bridge.BridgeManager;
import app.reader.bridge.ReaderSession;
import app.reader.bridge.TtsController;
import host.app.reader.api.VoiceEngineManager;
import host.app.reader.api.VoicePlayer;
import reader.ui.control.ReaderController;

/**
 * T2: the voice player takes up the book the reader shows and asks the reader about it through
 * the receiver: the chapter, its text and the place read answer from the open book; turning the
 * page moves that place, and the reader's notice carries it back to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceQueriesTest {

    @Test
    public void playerQueriesAnswerWithTheOpenBookAndThePlaceRead() throws Exception {
        VoiceEngineManager.instance = null;
        StringBuilder text = new StringBuilder();
        for (int chapter = 1; chapter <= 3; chapter++) {
            text.append("Chapter ").append(chapter).append('\n');
            for (int line = 0; line < 30; line++) {
                text.append("Line ").append(line).append(" of chapter ").append(chapter).append(" fills the page.\n");
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "queries.txt");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        intent.setClass(RuntimeEnvironment.getApplication(), FBReader.class);
        FBReader reader = Robolectric.buildActivity(FBReader.class, intent).setup().get();
        ReaderController controller = FBReader.getReaderController(reader);
        for (int i = 0; i < 200 && !controller.isBookOpened(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50L);
        }
        controller.jumpToChapter(1);

        // The player opens the book being read, at the reader's chapter.
        TtsController.getInstance().setBook(BridgeManager.getInstance().getCurrentBookInfo());
        VoicePlayer player = VoiceEngineManager.getInstance(reader).launcher;
        for (int i = 0; i < 100 && player.query("READER_GET_MSG_CURRENT_CHAPTER_NAME", null) == null; i++) {
            Thread.sleep(50L);
        }

        assertEquals(Boolean.TRUE, player.query("READER_GET_MSG_IS_SAME_BOOK", null));
        ReadingRecord info = (ReadingRecord) player.query("READER_GET_MSG_READ_BOOK_INFO", null);
        assertEquals(1, info.chapterIndex);
        assertEquals("Chapter 2", info.currentChapterName);
        assertEquals(1, player.query("READER_GET_MSG_CURRENT_CHAPTER_INDEX", null));
        List<?> catalog = (List<?>) player.query("READER_GET_MSG_CURRENT_CHAPTER_CATALOGS", null);
        assertEquals(3, catalog.size());
        assertEquals("Chapter 3", ((BookRequest) catalog.get(2)).chapterName);
        String chapterText = (String) player.query("READER_GET_MSG_CURRENT_CHAPTER_NAME", null);
        assertTrue(chapterText.startsWith("Chapter 2\nLine 0 of chapter 2 "));

        // The player turns the page; its place is the paragraph the page now starts at.
        player.query("READER_GET_MSG_IS_WORD_IN_PAGE_FOR_JUMP", null);
        shadowOf(Looper.getMainLooper()).idle();
        int paragraph = controller.getPageStart().paragraph;
        assertTrue(paragraph > 0);
        assertEquals(paragraph + ":0:0", player.query("READER_GET_MSG_CURRENT_SIZE_OF_TEXT_BEFORE", null));

        ReaderSession.getInstance().close();
        String notice = player.messages.get(player.messages.size() - 1);
        assertTrue(notice.startsWith("NOVEL_MSG_VOICE_SETTINGS_CHANGE:"));
        assertTrue(notice.contains("\"is_new_entity\":true"));
        assertTrue(notice.contains("\"index\":" + paragraph));
    }
}
