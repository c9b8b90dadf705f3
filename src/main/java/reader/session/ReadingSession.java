/*
 * Compares the voice player's book, kept by BridgeManager, with the reader's current book.
 */
package reader.session;

import android.text.TextUtils;

import org.velnonor.fbreader.book.Book;

import app.novel.book.model.ReadingRecord;
import app.reader.bridge.BridgeManager;

/**
 * The book the voice player reads and the book the reader shows.
 */
public final class ReadingSession {

    private ReadingSession() {
    }

    /**
     * True when the player's book is the one open in the reader.
     */
    public static boolean isSameBook() {
        ReadingRecord playing = BridgeManager.getInstance().bookInfo;
        Book shown = BridgeManager.getInstance().getCurrentBook();
        // Either side missing gives false. Otherwise the ids are compared with TextUtils.equals,
        // which also counts two null ids as equal.
        return playing != null && shown != null && TextUtils.equals(playing.bookId, shown.getNovelId());
    }
}
