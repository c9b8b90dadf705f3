package app.reader.perf;

import novel.base.book.model.ad.AdLog;
import novel.common.text.util.StringUtils;
import reader.core.lib.text.cache.CacheStatus;
import reader.core.lib.text.cache.PageCache;
import app.reader.failedpage.ChapterPage;

/**
 * Run later by PerfReporter.reportPageStatus. It logs the page's cache status for reader.index and
 * reports success only when that status is READY.
 */
public final class PageStatusTask implements Runnable {

    public final ChapterPage reader;
    public final PageCache page;

    public PageStatusTask(ChapterPage reader, PageCache page) {
        this.reader = reader;
        this.page = page;
    }

    @Override
    public void run() {
        // If either reference is null, both the log and the report are skipped.
        if (reader != null && page != null) {
            AdLog.log("NovelPerformanceUbc", StringUtils.format("page status:").append(page.getStatus(reader.index)).append("").toString());
            if (page.getStatus(reader.index) == CacheStatus.READY) {
                PerfReporter.reportEvent("success", "content");
            }
        }
    }
}
