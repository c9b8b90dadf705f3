/*
 * Serves a VoiceBookController by handing loads to a VoiceBookRepositoryImpl and reading text and
 * read positions back from a ProgressTracker. The first loads call playFromTitle with a new
 * tracker; once that tracker reports finished, later loads call playFromIndex for the requested
 * chapter. stop drops the tracker and clears downloaded, so the next load starts again from the
 * title. If setBook has not been called, loads before the download do nothing.
 */
package org.geometerplus.fbreader.fbreader.tts.controller.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.velnonor.fbreader.book.Book;
import org.geometerplus.fbreader.fbreader.tts.repository.impl.VoiceBookRepositoryImpl;

import app.novel.book.model.BookRequest;
import novel.sdk.reader.api.ReadStatus;
import app.novel.book.model.ReadPosition;

import app.reader.bridge.BridgeManager;
import app.reader.cache.CacheStatus;
import reader.core.engine.text.model.ProgressTracker;
import app.tts.callback.BookPlaybackListener;
import app.tts.impl.ChapterIndexCallback;
import app.tts.impl.ParagraphIndexCallback;
import app.tts.model.StatusCallback;
import app.tts.model.VoiceBookController;

public class VoiceBookControllerImpl implements VoiceBookController {
    public BookPlaybackListener repository;
    /**
     * This stays null until a load runs with a book set; the getters return an empty list or null
     * while it is null.
     */
    public ProgressTracker request;
    public boolean downloaded = false;
    public Book book;

    public VoiceBookControllerImpl(Context mContext) {
        repository = new VoiceBookRepositoryImpl(mContext);
    }

    @Override
    public void setBook(Book mDeliverableBook) {
        book = mDeliverableBook;
    }

    @Override
    public List<BookRequest> getVoices() {
        List<BookRequest> list = new ArrayList<BookRequest>();
        if (request != null) {
        	// The empty default is replaced by the tracker's own list.
        	list = request.collectVoices();
        }
        return list;
    }

    @Override
    public synchronized void load(int index, String key, StatusCallback callback) {
        if (repository == null || callback == null) {
            return;
        }
        // Handlers for this index are cleared before either loading branch runs.
        BridgeManager.getInstance().clearHandlers(index);
        // Once the title load has filled the cache, chapters are played from their index.
        if (!downloaded && request != null && request.finished) {
            downloaded = true;
        }
        // Until the tracker reports finished, each load creates a new tracker and restarts the
        // title load, replacing the previous one.
        if (!downloaded) {
            if (book != null) {
                request = new ProgressTracker(book.getNovelId(), "zh", book.getReadType());
                repository.playFromTitle(book.getNovelId(), book, request, new ChapterIndexCallback(this, index, key, callback));
            }
        } else if (request != null && repository != null) {
            // A negative index is reported through callback.onStatus(0, index) and no chapter load
            // is started.
            if (index < 0) {
                callback.onStatus(0, index);
            } else {
                repository.playFromIndex(index, request, book, new ParagraphIndexCallback(this, index, key, callback));
            }
        }
    }

    @Override
    public String getTextAt(int index) {
        if (request != null) {
            return request.getText(index);
        }
        return null;
    }

    @Override
    public ReadPosition getVoiceAt(int index) {
        if (request != null) {
            // Cache statuses other than the two handled ordinals leave the position's status as
            // the tracker set it.
            ReadPosition readPosition = request.getReadPosition(index);
            CacheStatus cacheStatus = request.getCacheStatus(index);
            if (readPosition != null) {
                // cache status ordinals 6 and 7 mark a missing login and an unpaid chapter
                switch (cacheStatus.ordinal()) {
                    case 6:
                        readPosition.status = ReadStatus.STATUS_NOT_LOGIN;
                        break;
                    case 7:
                        readPosition.status = ReadStatus.STATUS_NOT_PAY;
                        break;
                }
            }
            return readPosition;
        }
        return null;
    }

    

    @Override
    public void stop() {
        // Clearing both fields makes the next load take the title branch again.
        request = null;
        downloaded = false;
    }

}
