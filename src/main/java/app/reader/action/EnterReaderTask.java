/*
 * The two delegates are read from static EventBus fields when run executes, not when the task is
 * built. Each delegate gets a freshly built NovelInfo. The book record and the reading duration
 * are read again for each delegate, so the two reports can differ if that state changes between
 * them.
 */
package app.reader.action;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.baidu.searchbox.novelinterface.NovelTraceDelegate;
import com.baidu.searchbox.novelinterface.info.NovelInfo;

import novel.base.book.api.delegate.EventBus;
import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.ReadingRecord;
import app.reader.menu.ReaderAccess;

/**
 * Tells the API and trace delegates that reading started, using the activity's book info. Each
 * delegate is skipped when null.
 */
public class EnterReaderTask implements Runnable {
    public final FBReader reader;

    public EnterReaderTask(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // Copied to a local so the null check and the call use the same reference.
        final NovelAPIDelegate apiDelegate = EventBus.novelApiDelegate;
        if (apiDelegate != null) {
            NovelInfo info = new NovelInfo();
            // The record is used without a null check, so getBookInfo must return one here.
            ReadingRecord record = reader.getBookInfo();
            info.setNovelName(record.displayName);
            info.setChapterName(record.currentChapterName);
            info.setNovelId(record.bookId);
            info.setReaderDuration(ReaderAccess.getReaderDuration());
            info.setExtInfo(ReaderAccess.getExtInfo());
            apiDelegate.enterReader(info);
        }
        final NovelTraceDelegate traceDelegate = EventBus.novelTraceDelegate;
        if (traceDelegate != null) {
            NovelInfo info = new NovelInfo();
            ReadingRecord record = reader.getBookInfo();
            info.setNovelName(record.displayName);
            info.setChapterName(record.currentChapterName);
            info.setNovelId(record.bookId);
            info.setReaderDuration(ReaderAccess.getReaderDuration());
            // The trace delegate's info omits ext info, while the API delegate's includes it.
            traceDelegate.enterReader(info);
        }
    }
}
