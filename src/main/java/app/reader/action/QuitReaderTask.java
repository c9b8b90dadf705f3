/*
 * Reports leaving the reader to each delegate on EventBus that is set, the API delegate and the
 * trace delegate. Each one gets its own NovelInfo, built from the reader's current reading record
 * and the reading duration from ReaderAccess.
 */
package app.reader.action;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.baidu.searchbox.novelinterface.NovelTraceDelegate;
import com.baidu.searchbox.novelinterface.info.NovelInfo;

import novel.base.book.api.delegate.EventBus;
import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.ReadingRecord;
import app.reader.menu.ReaderAccess;

public class QuitReaderTask implements Runnable {
    public final FBReader reader;

    public QuitReaderTask(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        final NovelAPIDelegate apiDelegate = EventBus.novelApiDelegate;
        if (apiDelegate != null) {
            NovelInfo info = new NovelInfo();
            ReadingRecord record = FBReader.peekBookInfo(reader);
            info.setNovelName(record.displayName);
            info.setChapterName(record.currentChapterName);
            info.setNovelId(record.bookId);
            info.setReaderDuration(ReaderAccess.getReaderDuration());
            // Only the API delegate receives the extra info; the trace delegate's report carries
            // the name, chapter, id and duration.
            info.setExtInfo(ReaderAccess.getExtInfo());
            apiDelegate.quitReader(info);
        }
        final NovelTraceDelegate traceDelegate = EventBus.novelTraceDelegate;
        if (traceDelegate != null) {
            NovelInfo info = new NovelInfo();
            // The record is peeked again rather than reused, so this report reflects the state at
            // the time it is built.
            ReadingRecord record = FBReader.peekBookInfo(reader);
            info.setNovelName(record.displayName);
            info.setChapterName(record.currentChapterName);
            info.setNovelId(record.bookId);
            info.setReaderDuration(ReaderAccess.getReaderDuration());
            traceDelegate.quitReader(info);
        }
    }
}
