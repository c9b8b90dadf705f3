package app.tts.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velnonor.fbreader.book.Book;

import app.novel.book.model.ReadingRecord;
import app.reader.bridge.NavigationManager;
import app.reader.bridge.ReaderSession;
import app.reader.bridge.TtsController;
import host.app.reader.api.VoiceEngineManager;
import host.app.reader.api.VoicePlayer;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import reader.core.engine.text.model.ReadType;
import reader.ui.control.ReaderController;

/**
 * The voice player asks the reader about the open book through the receiver, and hears the
 * reader's notices.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceQueriesTest {

    @Test
    public void playerQueriesAnswerWithTheOpenBookAndThePlaceRead() {
        Context context = RuntimeEnvironment.getApplication();
        new ReaderConfigManager(context);
        ReaderController reader = new ReaderController(context);
        reader.book = new Book("42", "Demo", "c0", ReadType.PLAIN_ONLINE, null);
        TtsController.getInstance().setBook(reader.book.createBookInfo());
        VoicePlayer player = VoiceEngineManager.getInstance(context).launcher;

        assertEquals(Boolean.TRUE, player.query("READER_GET_MSG_IS_SAME_BOOK", null));
        ReadingRecord info = (ReadingRecord) player.query("READER_GET_MSG_READ_BOOK_INFO", null);
        assertEquals("42", info.bookId);
        NavigationManager.getInstance().position = 5;
        assertEquals("5:0:0", player.query("READER_GET_MSG_CURRENT_SIZE_OF_TEXT_BEFORE", null));

        ReaderSession.getInstance().close();
        String notice = player.messages.get(player.messages.size() - 1);
        assertTrue(notice.startsWith("NOVEL_MSG_VOICE_SETTINGS_CHANGE:"));
        assertTrue(notice.contains("\"is_new_entity\":true"));
        assertTrue(notice.contains("\"index\":5"));
    }
}
