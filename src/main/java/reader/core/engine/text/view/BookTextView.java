/*
 * Turns a chapter's loaded paragraphs into pages and draws them. layout cuts paragraphs into lines
 * and pages and caches them in the ProgressTracker under a key made of the size, text size, line
 * spacing and margins. ensurePage picks the page that holds a pending position. Almost every
 * public method calls ensurePage first, which lays the chapter out lazily once the size is known
 * and the text loaded, and again whenever the layout key changes. Page turns move within the
 * chapter's page list and cross into a neighbouring chapter only when its text is loaded. The
 * synchronized methods keep pages, pageIndex and pendingPosition consistent with each other.
 */
package reader.core.engine.text.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.example.novelaarmerge.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.geometerplus.fbreader.fbreader.HyperLinkTextManager;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.reader.failedpage.BookController;
import app.reader.failedpage.PageCache;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import reader.core.engine.base.app.ActionRegistry;
import reader.core.engine.base.options.IntOption;
import reader.core.engine.base.view.ReaderMode;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.page.BookRecord;
import reader.core.engine.text.view.style.StyleCollection;
import reader.ui.control.ReadRecord;
import reader.ui.text.engine.page.PageIndex;
import reader.ui.text.model.page.ChapterInfo;
import reader.ui.text.model.page.font.FontSettings;

/**
 * The text view of a book: lays a chapter out into pages at the widget's size with the font size,
 * line spacing and margins of the options, keeps the page shown (readState) and draws it in the
 * colours of the colour profile. A position is (chapter, paragraph, element, char). The reader
 * controller's views (readerView, backupReaderView) are of this class.
 */
public class BookTextView extends BookRecord implements BookController {

    /**
     * The page shown: its chapter (index) and its lines (records).
     */
    public static final class ReadState {
        public volatile int index;
        /**
         * setPage and reset assign a new list rather than changing this one, so a reader holding
         * the old list never sees it change.
         */
        public volatile ArrayList<ReadRecord> records = new ArrayList<>();
    }

    public final ActionRegistry application;
    public final ReadState readState = new ReadState();
    /**
     * Finds and keeps the keyword links of the pages drawn (keyed chapter × 10000 + page).
     */
    public final HyperLinkTextManager hyperLinkManager;

    private final IntOption leftMarginOption;
    private final IntOption rightMarginOption;
    private final IntOption topMarginOption;
    private final IntOption bottomMarginOption;
    private final IntOption headerHeightOption;
    private final IntOption footerHeightOption;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Taken from the widget on first need, and afterwards changed only by paint and
     * getChapterPages; 0 means not known yet.
     */
    private int width;
    private int height;
    /**
     * The shown chapter's pages; null makes the next ensurePage lay the chapter out again.
     */
    private List<PageInfo> pages;
    /**
     * The size, font and spacing the pages were laid out with.
     */
    private String pagesKey;
    /**
     * The layout key the cached links were found with.
     */
    private String linksKey;
    /**
     * -1 while nothing is laid out; whenever it is 0 or more, pages is non-null.
     */
    private int pageIndex = -1;
    /**
     * The position to show once the chapter is laid out.
     */
    private TextPosition pendingPosition;
    private TextPosition[] selectedRegion;

    public BookTextView(ActionRegistry application) {
        this.application = application;
        ZLibrary library = ZLibrary.Instance();
        // ZLibrary's instance must be a ReaderConfigManager, since its context is cast out here
        // and in setUpPaints.
        this.hyperLinkManager = new HyperLinkTextManager(((ReaderConfigManager) library).context);
        int side = library.getDimensionPixelSize(R.dimen.dimen_20dp);
        int top = library.getDimensionPixelSize(R.dimen.dimen_12dp);
        int bottom = library.getDimensionPixelSize(R.dimen.dimen_7dp);
        int footer = library.getDimensionPixelSize(R.dimen.dimen_24dp);
        leftMarginOption = new IntOption("Options", "LeftMargin", 0, side * 2, side);
        rightMarginOption = new IntOption("Options", "RightMargin", 0, side * 2, side);
        topMarginOption = new IntOption("Options", "TopMargin", 0, top * 2, top);
        bottomMarginOption = new IntOption("Options", "BottomMargin", 0, bottom * 2, bottom);
        footerHeightOption = new IntOption("Options", "FooterHeight", 0, footer * 2, footer);
        headerHeightOption = new IntOption("Options", "HeaderHeight", 0, library.getDimensionPixelSize(R.dimen.dimen_28dp) * 2,
                library.getDimensionPixelSize(R.dimen.dimen_34dp));
    }

    /**
     * Drops the pages and the link cache key so the next call lays the new book out;
     * readState.index and any pending position carry over.
     */
    public synchronized void setProgressTracker(ProgressTracker tracker) {
        this.progressTracker = tracker;
        pages = null;
        pageIndex = -1;
        linksKey = null;
    }

    /**
     * Forgets the page shown; the view starts again at the first chapter's start.
     */
    public synchronized void reset() {
        readState.index = 0;
        readState.records = new ArrayList<>();
        pages = null;
        pageIndex = -1;
        pendingPosition = null;
        linksKey = null;
    }

    public boolean isOpened() {
        ChapterEntry chapter = progressTracker != null ? progressTracker.getChapter(readState.index) : null;
        return chapter != null && chapter.isLoaded();
    }

    /**
     * The height of the page's header and footer lines together, in px.
     */
    public int getHeaderAndFooterHeight() {
        return headerHeightOption.getValue() + footerHeightOption.getValue();
    }

    /**
     * The key of the page shown: "chapter:page".
     */
    public String getTrackingKey() {
        // Before any layout the page part is -1, e.g. "3:-1".
        return readState.index + ":" + pageIndex;
    }

    /**
     * Marks the stretch of text from region[0] to region[1] as selected; null clears the mark.
     */
    public void setSelectedRegion(TextPosition[] region) {
        selectedRegion = region;
    }

    @Override
    public ChapterInfo getChapterInfo() {
        int index = readState.index;
        ChapterEntry chapter = progressTracker != null ? progressTracker.getChapter(index) : null;
        return new ChapterInfo(index, chapter != null ? chapter.chapterId : null);
    }

    /**
     * Shows the page that holds offset ("paragraph:element:char") of chapter; a chapter of -1 (no
     * place kept yet) is the first.
     */
    public synchronized void gotoPosition(int chapter, String offset) {
        // Negative indexes become chapter 0; an index past the list is kept, and ensurePage then
        // never lays it out because it is not loaded.
        chapter = Math.max(0, chapter);
        readState.index = chapter;
        // Kept until a page is chosen, so a jump made before the size is known or the text is
        // loaded still lands once both are.
        pendingPosition = ProgressTracker.parsePosition(chapter, offset);
        pages = null;
        pageIndex = -1;
        ensurePage();
    }

    public void jumpTo(int chapter, String offset) {
        gotoPosition(chapter, offset);
        repaint();
    }

    /**
     * Takes over a position set elsewhere (the scroll view) without drawing.
     */
    public void syncPosition(int chapter, String offset) {
        gotoPosition(chapter, offset);
    }

    public void repaint() {
        ZLAndroidWidget widget = application.getViewWidget();
        if (widget != null) {
            widget.repaint();
        }
    }

    /**
     * Lays the chapter shown out again (after a font, spacing or size change), keeping the page
     * that holds the current start.
     */
    public synchronized void relayout() {
        // A position already waiting wins over the current page's start, so a relayout right after
        // a jump keeps the jump's target.
        if (pageIndex >= 0 && pages != null && pendingPosition == null) {
            pendingPosition = pages.get(pageIndex).start;
        }
        if (progressTracker != null) {
            // Empties the tracker's cached pages for every chapter, not just the shown one.
            progressTracker.clearPageCache();
        }
        pages = null;
        pageIndex = -1;
        ensurePage();
    }

    public String getCurrentPosition() {
        TextPosition start = getStartCursor();
        // Null only when no page is laid out and no position is pending.
        return start != null ? ProgressTracker.buildOffset(start.paragraph, start.element, start.offset) : null;
    }

    public synchronized TextPosition getStartCursor() {
        PageInfo page = getPageRange();
        return page != null ? page.start : pendingPosition;
    }

    public synchronized TextPosition getEndCursor() {
        PageInfo page = getPageRange();
        return page != null ? page.end : null;
    }

    /**
     * The page shown, or null while the chapter is not loaded or the size not known.
     */
    public synchronized PageInfo getPageRange() {
        ensurePage();
        return pageIndex >= 0 ? pages.get(pageIndex) : null;
    }

    /**
     * The number of pages of the chapter shown, 0 while it cannot be laid out.
     */
    public synchronized int getPageCount() {
        ensurePage();
        return pages != null ? pages.size() : 0;
    }

    @Override
    public synchronized int getPageNumber(ReaderMode mode) {
        ensurePage();
        // -1 also means no page; the next and previous numbers are not checked against the page
        // count, which canTurnPage does.
        if (pageIndex < 0) {
            return -1;
        }
        if (mode == ReaderMode.next) {
            return pageIndex + 1;
        }
        return mode == ReaderMode.previous ? pageIndex - 1 : pageIndex;
    }

    @Override
    public synchronized boolean canTurnPage(ReaderMode mode) {
        ensurePage();
        if (pageIndex < 0 || mode == ReaderMode.current) {
            return pageIndex >= 0;
        }
        if (mode == ReaderMode.next) {
            // Example: with 5 pages and pageIndex 4, next is possible only when the chapter after
            // the shown one is loaded.
            return pageIndex + 1 < pages.size() || isLoaded(readState.index + 1);
        }
        return pageIndex > 0 || isLoaded(readState.index - 1);
    }

    @Override
    public synchronized boolean turnPage(boolean forward) {
        if (!canTurnPage(forward ? ReaderMode.next : ReaderMode.previous)) {
            return false;
        }
        if (forward && pageIndex + 1 < pages.size()) {
            setPage(pageIndex + 1);
        } else if (!forward && pageIndex > 0) {
            setPage(pageIndex - 1);
        } else {
            // canTurnPage has already checked that the neighbour is loaded. Its pages come from
            // the tracker cache when the key matches, and storing the key keeps ensurePage from
            // laying it out again.
            int chapter = readState.index + (forward ? 1 : -1);
            readState.index = chapter;
            pages = layout(chapter);
            pagesKey = layoutKey();
            // Backward lands on the neighbour's last page, forward on its first.
            setPage(forward ? 0 : pages.size() - 1);
        }
        return true;
    }

    /**
     * The page before, shown or after the page shown (across a chapter's end when the next
     * chapter is loaded), or null when there is none.
     */
    @Override
    public synchronized PageCache getPage(PageIndex index) {
        ensurePage();
        if (pageIndex < 0) {
            return null;
        }
        int chapter = readState.index;
        List<PageInfo> chapterPages = pages;
        // Example: on pageIndex 4 of 5 pages, next gives page 5, past the end, so it becomes page
        // 0 of the following chapter if that chapter is loaded.
        int page = pageIndex + (index == PageIndex.next ? 1 : index == PageIndex.previous ? -1 : 0);
        if (page < 0 || page >= chapterPages.size()) {
            chapter += page < 0 ? -1 : 1;
            if (!isLoaded(chapter)) {
                return null;
            }
            // The neighbour is laid out but not made the shown chapter; pages, pageIndex and
            // readState stay as they were.
            chapterPages = layout(chapter);
            page = page < 0 ? chapterPages.size() - 1 : 0;
        }
        // The last flag is set for the book's final chapter and for any index past it.
        return new PageCache(chapter, page, chapterPages.size(), chapter >= progressTracker.getChapterCount() - 1);
    }

    private boolean isLoaded(int chapter) {
        ChapterEntry entry = progressTracker != null ? progressTracker.getChapter(chapter) : null;
        return entry != null && entry.isLoaded();
    }

    private void setPage(int index) {
        pageIndex = index;
        // The page now defines the start, so a waiting position would only mislead relayout.
        pendingPosition = null;
        ArrayList<ReadRecord> records = new ArrayList<>();
        ChapterEntry chapter = progressTracker.getChapter(readState.index);
        for (PageInfo.Line line : pages.get(index).lines) {
            // Each line record is {paragraph, first char, char past the end}.
            records.add(new ReadRecord(chapter, new int[]{line.paragraph, line.from, line.to}));
        }
        readState.records = records;
    }

    /**
     * Lays out the chapter shown and finds the pending position in it, once the chapter is loaded
     * and the size known.
     */
    private void ensurePage() {
        if (pages != null && pageIndex >= 0) {
            // A changed font size, line spacing or margin lays the chapter out again, keeping the
            // page's start.
            setUpPaints();
            // Same key: the pages still fit and nothing changes.
            if (layoutKey().equals(pagesKey)) {
                return;
            }
            pendingPosition = pages.get(pageIndex).start;
            pages = null;
            pageIndex = -1;
        }
        // The size is read from the widget only while it is unknown; later size changes reach here
        // through paint or getChapterPages.
        if (width <= 0 || height <= 0) {
            ZLAndroidWidget widget = application.getViewWidget();
            if (widget == null || widget.getWidth() <= 0 || widget.getHeight() <= 0) {
                return;
            }
            width = widget.getWidth();
            height = widget.getHeight();
        }
        // An unloaded chapter leaves pages null and pageIndex -1, and the pending position keeps
        // waiting.
        if (!isLoaded(readState.index)) {
            return;
        }
        pages = layout(readState.index);
        pagesKey = layoutKey();
        // Without a pending position the chapter start is the target, which picks page 0.
        TextPosition target = pendingPosition != null ? pendingPosition : new TextPosition(readState.index, 0, 0, 0);
        int found = 0;
        for (int i = 0; i < pages.size(); i++) {
            // Keeps the last page that starts at or before the target in TextPosition order. With
            // page starts at paragraph 0, 3 and 7 and a target in paragraph 5, page 1 is chosen; a
            // target before every start stays on page 0.
            if (pages.get(i).start.compareTo(target) <= 0) {
                found = i;
            }
        }
        setPage(found);
    }

    private void setUpPaints() {
        DisplayMetrics metrics = ((ReaderConfigManager) ZLibrary.Instance()).context.getResources().getDisplayMetrics();
        // Re-read on every layout and key check, so a font size change shows up in layoutKey.
        textPaint.setTextSize(FontSettings.getInstance().getTextSizePx(metrics));
        // Header and footer text is 60% of the body size: 40 px gives 24 px.
        infoPaint.setTextSize(textPaint.getTextSize() * 0.6f);
    }

    private String layoutKey() {
        // Any change to one of these values gives a new key, and a new key empties the tracker's
        // page cache at the next getPages; a key begins like "1080x1920:40.0:".
        return width + "x" + height + ":" + textPaint.getTextSize() + ":" + StyleCollection.getInstance().getBaseStyle().getLineSpacing()
                + ":" + leftMarginOption.getValue() + ":" + rightMarginOption.getValue() + ":" + topMarginOption.getValue()
                + ":" + bottomMarginOption.getValue() + ":" + headerHeightOption.getValue() + ":" + footerHeightOption.getValue();
    }

    private int lineHeight() {
        // Line spacing scales the text size: 40 px at 1.5 gives 60 px. The minimum of 1 keeps the
        // lines-per-page division from dividing by 0.
        return Math.max(1, Math.round(textPaint.getTextSize() * StyleCollection.getInstance().getBaseStyle().getLineSpacing()));
    }

    /**
     * Cuts the chapter into lines that fit the text width, breaking between elements where it can,
     * and the lines into pages of as many lines as fit the text height.
     */
    private List<PageInfo> layout(int chapterIndex) {
        setUpPaints();
        String key = layoutKey();
        // Pages for the same key are reused; this call also switches the tracker's cache over to
        // this key.
        List<PageInfo> cached = progressTracker.getPages(chapterIndex, key);
        if (cached != null) {
            return cached;
        }
        ChapterEntry chapter = progressTracker.getChapter(chapterIndex);
        int textWidth = Math.max(1, width - leftMarginOption.getValue() - rightMarginOption.getValue());
        // May be 0 or less when the margins exceed the height; linesPerPage then falls to 1.
        int textHeight = height - topMarginOption.getValue() - headerHeightOption.getValue()
                - bottomMarginOption.getValue() - footerHeightOption.getValue();
        // Example: a text height of 1600 px at 60 px per line gives 26 lines.
        int linesPerPage = Math.max(1, textHeight / lineHeight());

        List<PageInfo> result = new ArrayList<>();
        PageInfo page = new PageInfo(new TextPosition(chapterIndex, 0, 0, 0));
        List<String> paragraphs = chapter.paragraphs;
        for (int p = 0; p < paragraphs.size(); p++) {
            String text = paragraphs.get(p);
            int length = text.length();
            int from = 0;
            do {
                // A page is closed only when another line needs room, so a chapter never ends with
                // an empty trailing page.
                if (page.lines.size() == linesPerPage) {
                    // The end of a full page is the start of the line that does not fit, and the
                    // next page starts at that position.
                    page.end = positionAt(chapter, chapterIndex, p, from);
                    result.add(page);
                    page = new PageInfo(page.end);
                }
                // breakText counts the chars that fit the width; at least 1 is taken so a char
                // wider than the line still moves on instead of looping.
                int to = from + Math.max(1, textPaint.breakText(text, from, length, true, textWidth, null));
                to = Math.min(to, length);
                if (to < length) {
                    int[] element = chapter.elementAt(p, to);
                    int elementStart = to - element[1];
                    // A break inside an element moves back to that element's start: if breakText
                    // ends at 30 inside an element that began at 24, the line ends at 24. An
                    // element that starts at or before the line's start is split where the width
                    // ends.
                    if (element[1] > 0 && elementStart > from) {
                        to = elementStart;
                    }
                }
                page.lines.add(new PageInfo.Line(p, from, to));
                from = to;
            } while (from < length);
        }
        // A chapter without paragraphs gives one empty page whose end is its start.
        page.end = paragraphs.isEmpty() ? page.start : positionAt(chapter, chapterIndex, paragraphs.size() - 1, paragraphs.get(paragraphs.size() - 1).length());
        result.add(page);
        // Stored only if no other key was asked for since this layout began.
        progressTracker.putPages(chapterIndex, key, result);
        return result;
    }

    private static TextPosition positionAt(ChapterEntry chapter, int chapterIndex, int paragraph, int charIndex) {
        int[] element = chapter.elementAt(paragraph, charIndex);
        return new TextPosition(chapterIndex, paragraph, element[0], element[1]);
    }

    /**
     * Draws the page shown: the background and text colours of the colour profile, the chapter
     * title in the header, the lines, and the page number and book progress in the footer.
     */
    @Override
    public synchronized void paint(Canvas canvas, int width, int height) {
        // A new size lays the shown chapter out again, which also empties the tracker's page
        // cache.
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            relayout();
        }
        // The background is painted even when no page can be shown yet.
        canvas.drawColor(application.getBackgroundColor());
        PageInfo page = getPageRange();
        if (page == null) {
            return;
        }
        int color = application.getTextColor();
        textPaint.setColor(color);
        infoPaint.setColor(color);
        ChapterEntry chapter = progressTracker.getChapter(readState.index);
        int left = leftMarginOption.getValue();
        int top = topMarginOption.getValue();
        // The title's baseline sits halfway down the header band.
        canvas.drawText(chapter.title != null ? chapter.title : "", left, top + headerHeightOption.getValue() / 2f, infoPaint);

        int lineHeight = lineHeight();
        HashMap<String, HyperLinkTextManager.HyperText> links = findLinks(page, chapter);
        // ascent is negative, so subtracting it puts the first line's top at the header's lower
        // edge.
        float y = top + headerHeightOption.getValue() - textPaint.ascent();
        for (PageInfo.Line line : page.lines) {
            String text = chapter.paragraphs.get(line.paragraph);
            canvas.drawText(text, line.from, line.to, left, y, textPaint);
            if (links != null) {
                for (HyperLinkTextManager.HyperText link : links.values()) {
                    // A link's element span is its first and last char in the paragraph.
                    int from = Math.max(line.from, link.start.element);
                    int to = Math.min(line.to, link.end.element + 1);
                    // Only links that start in this line's paragraph are underlined, clipped to
                    // the line's chars and 2 px below the baseline.
                    if (link.start.paragraph == line.paragraph && from < to) {
                        float x = left + textPaint.measureText(text, line.from, from);
                        canvas.drawLine(x, y + 2, x + textPaint.measureText(text, from, to), y + 2, textPaint);
                    }
                }
            }
            y += lineHeight;
        }

        float footerY = height - bottomMarginOption.getValue();
        // The page number is 1-based: pageIndex 0 of 12 pages shows "1/12".
        canvas.drawText((pageIndex + 1) + "/" + pages.size(), left, footerY, infoPaint);
        // Rounded to tenths of a percent: 0.58333 gives 583 / 10, shown as 58.3%.
        String progress = Math.round(progressTracker.getProgress(readState.index, getCurrentPosition()) * 1000) / 10f + "%";
        // Right-aligned by measuring the text and placing it against the right margin.
        canvas.drawText(progress, width - rightMarginOption.getValue() - infoPaint.measureText(progress), footerY, infoPaint);
    }

    /**
     * The keyword links of the page shown, found once per page: each paragraph's matches merged
     * in keyword order, capped by HyperLinkTextManager; null while links are not shown.
     */
    private HashMap<String, HyperLinkTextManager.HyperText> findLinks(PageInfo page, ChapterEntry chapter) {
        // Also null while there are no keywords, so paint skips the underline loop.
        if (!hyperLinkManager.canShowLinks() || HyperLinkTextManager.keywords.isEmpty()) {
            return null;
        }
        // Example: chapter 3, page 12 gives key 30012.
        int key = readState.index * 10000 + pageIndex;
        // Links found under another layout no longer match the pages, so the whole per-page map is
        // emptied when pagesKey changes.
        if (linksKey == null || !linksKey.equals(pagesKey)) {
            hyperLinkManager.linksByPage.clear();
            linksKey = pagesKey;
        }
        if (hyperLinkManager.linksByPage.get(key) == null) {
            List<HyperLinkTextManager.HyperText> pageLinks = null;
            List<PageInfo.Line> lines = page.lines;
            for (int i = 0; i < lines.size(); i++) {
                int paragraph = lines.get(i).paragraph;
                int from = lines.get(i).from;
                // Consecutive lines of one paragraph merge into a single span, from the first
                // line's start to the last line's end.
                while (i + 1 < lines.size() && lines.get(i + 1).paragraph == paragraph) {
                    i++;
                }
                int to = lines.get(i).to;
                List<HyperLinkTextManager.HyperText> paragraphLinks = new ArrayList<>();
                for (HyperLinkTextManager.HyperText link : HyperLinkTextManager.findWordLinks(chapter.paragraphs.get(paragraph), paragraph)) {
                    // Only links that lie wholly within the page's part of the paragraph are kept,
                    // so a link cut by a page break appears on neither page.
                    if (link.start.element >= from && link.end.element < to) {
                        paragraphLinks.add(link);
                    }
                }
                pageLinks = hyperLinkManager.mergeLinks(paragraphLinks, pageLinks);
            }
            // An empty map is stored before links are added, so a page without links is not
            // searched again.
            hyperLinkManager.linksByPage.put(key, new HashMap<String, HyperLinkTextManager.HyperText>());
            if (pageLinks != null) {
                for (HyperLinkTextManager.HyperText link : hyperLinkManager.uniqueLinks(pageLinks)) {
                    hyperLinkManager.addLink(key, link, null);
                }
            }
        }
        return hyperLinkManager.linksByPage.get(key);
    }

    /**
     * The pages of a loaded chapter laid out at width x height (the pages of the scroll view);
     * null while the chapter's text is not there.
     */
    public synchronized List<PageInfo> getChapterPages(int chapterIndex, int width, int height) {
        if (!isLoaded(chapterIndex) || width <= 0 || height <= 0) {
            return null;
        }
        // A new size here also changes the shown page's layout and empties the tracker's cache.
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            relayout();
        }
        // The list returned is the one the tracker caches for the current key.
        return layout(chapterIndex);
    }

    /**
     * The text of one line of a loaded chapter.
     */
    public String getLineText(int chapterIndex, PageInfo.Line line) {
        ChapterEntry chapter = progressTracker != null ? progressTracker.getChapter(chapterIndex) : null;
        // Empty when the chapter is not loaded; the span is the same one that setPage records for
        // the line.
        return chapter != null && chapter.isLoaded() ? chapter.paragraphs.get(line.paragraph).substring(line.from, line.to) : "";
    }

    /**
     * Draws the page of a chapter that holds offset (a page of the scroll view), then goes back
     * to the page shown.
     */
    public synchronized void paintPage(Canvas canvas, int chapterIndex, String offset, int width, int height) {
        int shownChapter = readState.index;
        // Null when nothing is laid out, in which case gotoPosition returns to the chapter's
        // start.
        String shownOffset = getCurrentPosition();
        // Moving away and back both reset the pages, so each chapter is taken from the tracker
        // cache or laid out again. Painting at another size also resizes the shown page. Because
        // the method is synchronized, no other synchronized call sees the borrowed chapter.
        gotoPosition(chapterIndex, offset);
        paint(canvas, width, height);
        // The restored page is the one holding the old start, which is the same page when the
        // layout did not change.
        gotoPosition(shownChapter, shownOffset);
    }
}
