/*
 * Copies the chapter position saved in a ReaderSession onto the reading record held by
 * BridgeManager, then passes that record to TtsController.setBook. Nothing happens when no record
 * is held.
 */
package app.reader.bridge;

import android.text.TextUtils;

import app.novel.book.model.ReadingRecord;

public class BookInfoUpdateTask implements Runnable {

    public final ReaderSession params;

    @Override // java.lang.Runnable
    public void run() {
        ReadingRecord currentBook = BridgeManager.getInstance().bookInfo;
        if (currentBook != null) {
            // A negative index or an empty location or label leaves the record's value in place;
            // saveState clears the label, so after it chapterId is left unchanged.
            if (this.params.savedPageIndex >= 0) {
                currentBook.chapterIndex = this.params.savedPageIndex;
            }
            if (!TextUtils.isEmpty(this.params.savedLocation)) {
                currentBook.chapterOffset = this.params.savedLocation;
            }
            if (!TextUtils.isEmpty(this.params.savedLabel)) {
                currentBook.chapterId = this.params.savedLabel;
            }
            TtsController.getInstance().setBook(currentBook);
        }
    }

    public BookInfoUpdateTask(ReaderSession readerSession) {
        this.params = readerSession;
    }
}
