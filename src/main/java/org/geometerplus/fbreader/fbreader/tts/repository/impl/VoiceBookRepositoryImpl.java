package org.geometerplus.fbreader.fbreader.tts.repository.impl;

import android.content.Context;
import android.text.TextUtils;

import org.velnonor.fbreader.book.Book;

import app.tts.callback.BookPlaybackListener;
import app.tts.callback.IndexListener;
import reader.core.engine.base.request.RequestBuilder;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.model.ReadType;
import reader.core.novel.task.ChapterDownloadTask;
import reader.core.novel.task.LoadCallback;
import reader.core.novel.task.OfflineLoadTask;
import reader.core.novel.task.OnlineLoadTask;
import sdk.novel.reader.api.option.LoadMode;
import sdk.novel.reader.data.loader.ChapterLoader;

/**
 * Loads voice data for a book into a ProgressTracker, by download or by online fetch depending on the
 * book's read type.
 */
public class VoiceBookRepositoryImpl implements BookPlaybackListener {
    public Context context;

    public VoiceBookRepositoryImpl(Context mContext) {
        context = mContext;
    }

    @Override
    public void playFromTitle(String id, Book book, ProgressTracker request, IndexListener listener) {
        // Without a context the listener is told index 0 at once.
        if (context == null) {
            if (listener != null) {
                listener.onIndexChanged(0);
            }
            return;
        }
        // A missing id, book, read type or cache ends the call without notifying the listener.
        if (TextUtils.isEmpty(id) || book == null || book.getReadType() == null || request == null) {
            return;
        }
        // read type ordinal 1 goes through the downloader, 0 and 2 to 4 are fetched online
        switch (book.getReadType().ordinal()) {
            // Ordinals above 4 match no case, so nothing is loaded and the listener is not called.
            case 1:
                downloadVoice(context, id, book, request, listener);
                break;
            case 0:
            case 2:
            case 3:
            case 4:
                fetchOnline(context, id, book, request, listener);
                break;
        }
    }

    @Override
    public void playFromIndex(final int index, ProgressTracker request, Book book, IndexListener listener) {
        if (context == null) {
            return;
        }
        // The listener is told index 0 only when a model service, book and cache are all present
        // and the book is a local one; other books have the chapter downloaded.
        if (ChapterLoader.getTaskQueue(context) != null && book != null && request != null) {
            if (book.getReadType() != ReadType.PLAIN_OFFLINE) {
                ChapterDownloadTask task = new ChapterDownloadTask(context, RequestBuilder.buildChapterRequest(book.getNovelId(), index,
                        book.getReadType(), 3), book, index, 2, request, new DownloadCallback(context, book, request, listener));
                ChapterLoader.getTaskQueue(context).enqueue(1, book.getNovelId(), LoadMode.ONLINEIMMEDIATELY, task, false);
                return;
            }
            if (listener != null) {
                listener.onIndexChanged(0);
            }
        }
    }

    public final void downloadVoice(Context context, String id, Book book, ProgressTracker request, IndexListener listener) {
        if (ChapterLoader.getTaskQueue(context) == null) {
            return;
        }
        // An id of "-1" is passed to the downloader as the auto-voice flag.
        boolean autoVoice = TextUtils.equals(id, "-1");
        OfflineLoadTask voiceDownloader = new OfflineLoadTask(context, RequestBuilder.buildBookRequest(id, book.getReadType(),
                2, true), book, request, autoVoice, new DownloadCallback(context, book, request, listener));
        LoadMode mode = LoadMode.OFFLINEIMMEDIATELY;
        ChapterLoader.getTaskQueue(context).enqueue(1, id, mode, voiceDownloader, false);
    }

    public final void fetchOnline(Context context, String voiceName, Book book, ProgressTracker request, IndexListener listener) {
        // The listener gets index 0 only when no model service is available.
        if (ChapterLoader.getTaskQueue(context) != null) {
            OnlineLoadTask task = new OnlineLoadTask(context, RequestBuilder.buildBookRequest(voiceName, book.getReadType(), 3, true),
                    book, request, new DownloadCallback(context, book, request, listener));
            ChapterLoader.getTaskQueue(context).enqueue(1, voiceName, LoadMode.ONLINEIMMEDIATELY, task, false);
            return;
        }
        if (listener != null) {
            listener.onIndexChanged(0);
        }
    }

    /**
     * Handed to the downloader. A failed load is told to the listener as index 0, as when no
     * loader is available; a finished one fills the cache the controller reads.
     */
    private class DownloadCallback implements LoadCallback {
        public final IndexListener listener;

        public DownloadCallback(Context context, Book book, ProgressTracker request, IndexListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoaded(ProgressTracker tracker) {
        }

        @Override
        public void onFailed(int errorCode) {
            if (listener != null) {
                listener.onIndexChanged(0);
            }
        }
    }

}
