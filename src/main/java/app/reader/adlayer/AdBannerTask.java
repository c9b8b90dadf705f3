/*
 * Builds a NovelInfo from the current reading record (name, chapter, book id, reading duration,
 * extra info) and asks the delegate for a banner ad in the container that the owner returns for
 * its ad view. The request is skipped when the delegate or record is missing, or when an
 * AdManager2 callback is set and ReaderUtils.isChapterAllowed rejects the current chapter id.
 */
package app.reader.adlayer;

import android.view.ViewGroup;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.baidu.searchbox.novelinterface.info.NovelInfo;

import app.common.util.StringUtils;
import novel.base.book.api.delegate.EventBus;
import app.novel.book.model.ReadingRecord;
import app.reader.menu.ReaderAccess;
import common.util.ReaderUtils;

import reader.core.engine.text.page.BookRecord;

/**
 * 向 NovelAPIDelegate 请求横幅广告。
 */
public class AdBannerTask implements Runnable {
    public final AdHost owner;

    public AdBannerTask(AdHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NovelAPIDelegate delegate = EventBus.novelApiDelegate;
        ReadingRecord p = ReaderAccess.getReadingRecord();
        if(null == delegate || null == p) {
            return ;
        }
        NovelInfo bookInfo = new NovelInfo();
        bookInfo.setNovelName(p.displayName);
        bookInfo.setChapterName(p.currentChapterName);
        bookInfo.setNovelId(p.bookId);
        bookInfo.setReaderDuration(ReaderAccess.getReaderDuration());

        bookInfo.setExtInfo(ReaderAccess.getExtInfo());

        ViewGroup container = owner.getContainer(owner.adView);
        // Without a callback or a book record the chapter check never runs and the request goes
        // ahead; a null chapter id is checked as an empty string.
        boolean allow = true;
        AdCallback _callback = AdManager2.getInstance().callback;
        BookRecord bookRecord = ReaderAccess.getBookRecord();
        if (_callback != null && bookRecord != null) {
            allow = ReaderUtils.isChapterAllowed(StringUtils.orDefault(bookRecord.getChapterInfo().chapterId, ""));
        }
        if(allow) {
            delegate.onRequestBannerAdView(container, bookInfo);
        }
    }
}
