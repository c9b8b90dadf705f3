/*
 * Resolves the launch intent's data into a reader call and always finishes, so the launcher never
 * stays on screen, even when the intent has no data.
 */
package com.example.novelaarmerge.host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.velnonor.fbreader.book.Book;
import org.velnonor.zlibrary.core.filesystem.ZLFile;

import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;

/**
 * The launcher: opens the book file given in its intent's data (a file URL) in the reader, then
 * closes. A file is opened through its read record: the one the host saved when the book was last
 * read (so it opens where it was left), or a new one.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri book = getIntent() != null ? getIntent().getData() : null;
        if (book != null) {
            ReaderManager manager = ReaderManager.getInstance(this);
            // If the URL gives no ZLFile, the reader is opened with a plain ACTION_VIEW intent
            // instead of a record.
            ZLFile file = ZLFile.createFileByUrl(book.toString());
            if (file != null) {
                ReadingRecord record = new Book(file, "-1").createBookInfo();
                // The cast holds only while the manager's launcher is an ExampleReaderHost; any
                // other launcher throws ClassCastException.
                ReadingRecord saved = ((ExampleReaderHost) manager.launcher).loadReadRecord(record.bookId);
                // A saved record wins over the new one, so the book reopens at its saved position.
                manager.openReaderWithBook(this, saved != null ? saved : record, false);
            } else {
                manager.openFBReader(this, new Intent(Intent.ACTION_VIEW, book), false);
            }
        }
        finish();
    }
}
