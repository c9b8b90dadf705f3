package reader.core.engine.text.page;

import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.view.PageView;
import reader.ui.text.model.page.ChapterInfo;

/**
 * A view of one book: the loaded state of the book it shows, and when the current reading
 * session began and ended (uptime ms, 0 when none).
 */
public abstract class BookRecord extends PageView {
    public static long readStartTime;
    public static long readEndTime;

    public ProgressTracker progressTracker;

    /**
     * The chapter shown now (its index and id).
     */
    public abstract ChapterInfo getChapterInfo();
}
