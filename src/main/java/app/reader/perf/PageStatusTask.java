package app.reader.perf;

import app.common.util.StringUtils;
import app.novel.book.model.util.AdLog;
import app.reader.cache.CacheStatus;
import app.reader.failedpage.ChapterPage;
import reader.core.engine.text.model.ProgressTracker;

/**
 * Run later by PerfReporter.reportPageStatus. It logs the cache status of the page's chapter and
 * reports success only when that status is READY.
 */
public final class PageStatusTask implements Runnable {

    public final ChapterPage reader;
    public final ProgressTracker page;

    public PageStatusTask(ChapterPage reader, ProgressTracker page) {
        this.reader = reader;
        this.page = page;
    }

    @Override
    public void run() {
        // If either reference is null, both the log and the report are skipped.
        if (reader != null && page != null) {
            AdLog.log("NovelPerformanceUbc", StringUtils.format("page status:").append(page.getCacheStatus(reader.chapterIndex)).append("").toString());
            if (page.getCacheStatus(reader.chapterIndex) == CacheStatus.READY) {
                PerfReporter.reportEvent("success", "content");
            }
        }
    }
}
