package org.geometerplus.fbreader.fbreader.tts.repository.impl;

import android.content.Context;
import android.text.TextUtils;

import org.geometerplus.fbreader.book.Book;

import app.novel.book.model.ReaderBase;
import app.novel.book.model.download.DownloadStrategy;
import app.novel.book.download.VoiceDownloader;
import app.reader.model.BookCategory;
import app.reader.model.PageCache;
import app.tts.callback.BookPlaybackListener;
import app.tts.callback.IndexListener;
import app.tts.download.DownloadListener;
import app.tts.download.UrlBuilder;

/**
 * Loads voice data for a book into a PageCache, by download or by online fetch depending on the
 * book's read type.
 */
public class VoiceBookRepositoryImpl implements BookPlaybackListener {
    public Context context;

    public VoiceBookRepositoryImpl(Context mContext) {
        context = mContext;
    }

    @Override
    public void playFromTitle(String id, Book book, PageCache request, IndexListener listener) {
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
    public void playFromIndex(final int index, PageCache request, Book book, IndexListener listener) {
        if (context == null) {
            return;
        }
        // The listener is told index 0 only when a model service, book and cache are all present.
        if (ReaderBase.getModelService(context) != null && book != null && request != null) {
            if (book.getReadType() != BookCategory.PLAIN_OFFLINE) {
                throw null;
            }
            if (listener != null) {
                listener.onIndexChanged(0);
            }
        }
    }

    public final void downloadVoice(Context context, String id, Book book, PageCache request, IndexListener listener) {
        if (ReaderBase.getModelService(context) == null) {
            return;
        }
        // An id of "-1" is passed to the downloader as the auto-voice flag.
        boolean autoVoice = TextUtils.equals(id, "-1");
        VoiceDownloader voiceDownloader = new VoiceDownloader(context, UrlBuilder.buildUrl(id, book.getReadType(),
                2), book, request, autoVoice, new DownloadCallback(context, book, request, listener));
        DownloadStrategy mode = DownloadStrategy.OFFLINEIMMEDIATELY;

        throw null;
    }

    public final void fetchOnline(Context context, String voiceName, Book book, PageCache request, IndexListener listener) {
        // The listener gets index 0 only when no model service is available.
        if (ReaderBase.getModelService(context) != null) {
            throw null;
        }
        if (listener != null) {
            listener.onIndexChanged(0);
        }
    }

    /**
     * Handed to the downloader. Its constructor keeps none of its arguments.
     */
    private class DownloadCallback implements DownloadListener {
        public DownloadCallback(Context context, Book book, PageCache request, IndexListener listener) {
        }

    }

}
