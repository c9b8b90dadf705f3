/*
 * Runnable whose run only reports failure code 1 to its callback; its context, request and book
 * are stored but not read.
 */
package reader.core.novel.task;

import android.content.Context;

import org.velnonor.fbreader.book.Book;

import reader.core.engine.base.request.RequestBuilder;

/**
 * Loads a book's last-page data (what follows its end). Only the chapter server has it, and the
 * reader has none of its own: the task ends with error 1 (no data source).
 */
public class ChapterLoadTask implements Runnable {
    public final Context context;
    public final RequestBuilder request;
    public final Book book;
    public final LoadCallback callback;

    public ChapterLoadTask(Context context, RequestBuilder request, Book book, LoadCallback callback) {
        this.context = context;
        this.request = request;
        this.book = book;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            // The report happens on whatever thread runs the task; with a null callback nothing is
            // reported.
            callback.onFailed(1);
        }
    }
}
