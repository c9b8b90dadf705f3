/*
 * Keeps the loading state of one open book: the chapter list, a record of which chapters were
 * asked for or failed, and a cache of laid-out pages for a single layout key. Loaders mark a
 * chapter with prepare before fetching it, and call setCacheStatus or updateState when it fails or
 * settles. getCacheStatus combines those records with whether the chapter's text is present.
 * getOffset and getProgress convert between position strings and char counts using the loaded
 * paragraphs. The request, failure and offset maps share one lock, the requestedChapters set,
 * while the page cache is guarded by the object's own monitor.
 */
package reader.core.engine.text.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.novel.book.model.BookRequest;
import app.novel.book.model.ReadPosition;
import app.reader.cache.CacheStatus;

import reader.core.engine.text.view.PageInfo;
import reader.core.engine.text.view.TextPosition;
import reader.ui.base.catalog.progress.LoadPhase;

/**
 * The loaded state of one open book: its chapter list, each chapter's text once loaded, and the
 * chapters' pages as last laid out. A position inside a chapter is written "paragraph:element:char".
 */
public class ProgressTracker {
    public final String novelId;
    public final String language;
    public final ReadType readType;
    /**
     * Null until the list loads and again after release; methods copy it to a local first so one
     * call sees a single list.
     */
    public volatile ChapterListData chapterList;
    /**
     * True once the chapter list has been loaded.
     */
    public volatile boolean finished;
    /**
     * Set when release was asked for while loading; the loader releases at its end.
     */
    public volatile boolean pendingRelease;
    public volatile boolean paused;
    /**
     * Set when the book (its chapter list) failed to load; its status page offers to load it again.
     */
    public volatile boolean loadError;
    /**
     * Set while a chapter's download has failed on the network; its status page offers a retry.
     */
    public volatile boolean retryNeeded;
    /**
     * The read position the pay and login pages show when no chapter index gives one: the chapter
     * whose load ended in a failure last.
     */
    public volatile ReadPosition defaultPosition = new ReadPosition(null, null, null, null);

    /**
     * Pages per chapter index, valid only for pageCacheKey; a new key empties the whole map, so it
     * never holds pages from two layouts.
     */
    private final HashMap<Integer, List<PageInfo>> pageCache = new HashMap<>();
    /**
     * Null until the first getPages call, so putPages stores nothing before one.
     */
    private String pageCacheKey;

    public ProgressTracker(String novelId, String language, ReadType readType) {
        this.novelId = novelId;
        this.language = language;
        this.readType = readType;
    }

    /**
     * The read type of a reading record's source type: 0 a local book, 1 an online one, 2 to 4 the
     * organized kinds.
     */
    public static ReadType readTypeOf(int sourceType) {
        // Any source type not listed, such as 1 or a negative value, gives PLAIN_ONLINE.
        switch (sourceType) {
            case 0:
                return ReadType.PLAIN_OFFLINE;
            case 2:
                return ReadType.ORGANIZED_ONLINE;
            case 3:
                return ReadType.ORGANIZED_MIXTURE;
            case 4:
                return ReadType.LOCAL_TXT;
            default:
                return ReadType.PLAIN_ONLINE;
        }
    }

    /**
     * The inverse of readTypeOf for the listed types; readTypeOf(7) gives PLAIN_ONLINE, which maps
     * back to 1, not 7.
     */
    public static int sourceTypeOf(ReadType readType) {
        // A missing read type gives -1, which readTypeOf would turn into PLAIN_ONLINE.
        if (readType == null) {
            return -1;
        }
        switch (readType) {
            case PLAIN_OFFLINE:
                return 0;
            case ORGANIZED_ONLINE:
                return 2;
            case ORGANIZED_MIXTURE:
                return 3;
            case LOCAL_TXT:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * Example: (3, 1, 7) gives "3:1:7", which parsePosition reads back as the same three numbers.
     */
    public static String buildOffset(int paragraph, int element, int offset) {
        return paragraph + ":" + element + ":" + offset;
    }

    public static String createPosition(int paragraph, int element, int offset) {
        return buildOffset(paragraph, element, offset);
    }

    /**
     * The position that an offset string names in a chapter; an empty or malformed string gives
     * the chapter's start.
     */
    public static TextPosition parsePosition(int chapterIndex, String offset) {
        if (offset != null) {
            // split drops trailing empty strings, so "3:1:" yields two parts and falls through to
            // the chapter's start.
            String[] parts = offset.split(":");
            if (parts.length == 3) {
                try {
                    // A non-numeric part such as "3:x:7" throws here and is swallowed, giving the
                    // start as well.
                    return new TextPosition(chapterIndex, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                } catch (NumberFormatException e) {
                }
            }
        }
        return new TextPosition(chapterIndex, 0, 0, 0);
    }

    public ChapterEntry getChapter(int chapterIndex) {
        // The volatile list is read once so a concurrent release nulling it cannot land between
        // the check and the call.
        ChapterListData list = chapterList;
        return list != null ? list.getChapter(chapterIndex) : null;
    }

    public int getChapterCount() {
        ChapterListData list = chapterList;
        return list != null ? list.chapters.size() : 0;
    }

    public String getChapterName(int chapterIndex) {
        ChapterEntry chapter = getChapter(chapterIndex);
        return chapter != null ? chapter.title : "";
    }

    /**
     * The chapter's length in chars, 0 when it is not loaded.
     */
    public int getChapterLength(int chapterIndex) {
        ChapterEntry chapter = getChapter(chapterIndex);
        int length = 0;
        // Only paragraph chars are summed, with no separators: ["ab", "cde"] gives 5, while
        // getText gives 6 chars for the same chapter.
        if (chapter != null && chapter.isLoaded()) {
            for (String paragraph : chapter.paragraphs) {
                length += paragraph.length();
            }
        }
        return length;
    }

    /**
     * The position string of the char charOffset chars into the chapter.
     */
    public String getOffset(int chapterIndex, int charOffset) {
        ChapterEntry chapter = getChapter(chapterIndex);
        if (chapter == null || !chapter.isLoaded()) {
            return buildOffset(0, 0, 0);
        }
        // rest counts down through the paragraphs; with lengths 10 and 5, charOffset 12 passes
        // paragraph 0 (rest 2) and stops in paragraph 1 at char 2.
        int rest = charOffset;
        List<String> paragraphs = chapter.paragraphs;
        for (int p = 0; p < paragraphs.size(); p++) {
            int length = paragraphs.get(p).length();
            if (rest < length) {
                // elementAt splits a paragraph char index into the element and the char within it,
                // which become the last two parts of the string.
                int[] element = chapter.elementAt(p, rest);
                return buildOffset(p, element[0], element[1]);
            }
            rest -= length;
        }
        // An offset at or past the chapter's end gives the start of its last paragraph, and a
        // chapter without paragraphs gives "0:0:0".
        return buildOffset(Math.max(0, paragraphs.size() - 1), 0, 0);
    }

    /**
     * How far into the book a position is, 0..1: the chars before it over all loaded chars. An
     * unloaded chapter counts as one chapter's average length.
     */
    public float getProgress(int chapterIndex, String offset) {
        // Example: three chapters of 100 chars (loaded), unknown, and 300 (loaded), position 50
        // chars into chapter 2: before is 100 + 50, total 400, then the unloaded chapter adds the
        // average 200 to both, giving 350 / 600, about 0.58.
        int count = getChapterCount();
        if (count == 0) {
            return 0f;
        }
        long before = 0;
        long total = 0;
        int loaded = 0;
        int unloadedBefore = 0;
        for (int i = 0; i < count; i++) {
            int length = getChapterLength(i);
            if (getChapter(i).isLoaded()) {
                loaded++;
            }
            total += length;
            // Chapters before the position count whole; the position's own chapter is added char
            // by char below.
            if (i < chapterIndex) {
                before += length;
                if (!getChapter(i).isLoaded()) {
                    unloadedBefore++;
                }
            }
        }
        ChapterEntry chapter = getChapter(chapterIndex);
        if (chapter != null && chapter.isLoaded() && !chapter.paragraphs.isEmpty()) {
            TextPosition position = parsePosition(chapterIndex, offset);
            // A paragraph index past the end is clamped to the last paragraph, and charIndex then
            // adds the chars of that paragraph before the element and char.
            int paragraph = Math.min(position.paragraph, chapter.paragraphs.size() - 1);
            for (int p = 0; p < paragraph; p++) {
                before += chapter.paragraphs.get(p).length();
            }
            before += chapter.charIndex(paragraph, position.element, position.offset);
        }
        if (loaded < count) {
            // With nothing loaded every chapter weighs 1, so progress becomes chapters before over
            // chapter count: chapter 2 of 4 gives 0.5.
            long average = loaded > 0 ? total / loaded : 1;
            total += average * (count - loaded);
            before += average * unloadedBefore;
        }
        // Capped at 1 so an estimate that over-counts never reports more than the whole book.
        return total > 0 ? Math.min(1f, (float) before / total) : 0f;
    }

    /**
     * The pages of a chapter laid out under layoutKey (the size, font and spacing), or null.
     */
    public synchronized List<PageInfo> getPages(int chapterIndex, String layoutKey) {
        // A key other than the last one asked for empties the cache and adopts the new key, so
        // pages of an old layout are never returned; layoutKey must not be null.
        if (!layoutKey.equals(pageCacheKey)) {
            pageCache.clear();
            pageCacheKey = layoutKey;
        }
        return pageCache.get(chapterIndex);
    }

    public synchronized void putPages(int chapterIndex, String layoutKey, List<PageInfo> pages) {
        // Pages laid out under a key that a later getPages call has replaced are dropped rather
        // than stored.
        if (layoutKey.equals(pageCacheKey)) {
            pageCache.put(chapterIndex, pages);
        }
    }

    public synchronized void clearPageCache() {
        pageCache.clear();
    }

    /**
     * Stops loading further chapters until the book is opened again.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Empties the page cache and the chapter list, so getChapter gives null and getChapterCount 0;
     * the request and failure records and the flags other than pendingRelease and finished are
     * kept.
     */
    public void release() {
        pendingRelease = false;
        clearPageCache();
        chapterList = null;
        finished = false;
    }

    /**
     * The chapter list for read-aloud: one request per chapter, with the book's id and the
     * chapter's id and name.
     */
    public List<BookRequest> collectVoices() {
        List<BookRequest> list = new ArrayList<>();
        for (int i = 0; i < getChapterCount(); i++) {
            ChapterEntry chapter = getChapter(i);
            BookRequest request = new BookRequest(novelId, null, null);
            request.chapterId = chapter.chapterId;
            request.chapterName = chapter.title;
            // Every request carries the same numeric source type, that of the book's read type.
            request.sourceType = sourceTypeOf(readType);
            list.add(request);
        }
        return list;
    }

    /**
     * A loaded chapter's text, its paragraphs one a line; null when it is not loaded.
     */
    public String getText(int chapterIndex) {
        ChapterEntry chapter = getChapter(chapterIndex);
        if (chapter == null || !chapter.isLoaded()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String paragraph : chapter.paragraphs) {
            // A newline goes in only after output exists, so leading empty paragraphs leave no
            // line: ["", "a"] gives "a".
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(paragraph);
        }
        return text.toString();
    }

    /**
     * Where a chapter lies for read-aloud: its id, name and index, with its status.
     */
    public ReadPosition getReadPosition(int chapterIndex) {
        ChapterEntry chapter = getChapter(chapterIndex);
        // Null for an index outside the chapter list, which setCacheStatus relies on to keep
        // defaultPosition.
        if (chapter == null) {
            return null;
        }
        ReadPosition position = new ReadPosition(chapter.chapterId, chapter.title, null, chapter.extraJson);
        position.chapterIndex = chapterIndex;
        position.status = chapter.status;
        return position;
    }

    /**
     * The offset string of a position in a chapter.
     */
    public String positionOf(int chapterIndex, TextPosition position) {
        // Only the position's paragraph, element and char enter the string; neither chapter index
        // is used.
        return buildOffset(position.paragraph, position.element, position.offset);
    }

    /**
     * Marks a chapter as asked for: until its text comes, getCacheStatus gives LOADING.
     */
    public void prepare(int chapterIndex) {
        // requestedChapters is the lock for all three request maps, so getCacheStatus never reads
        // a half-made move between the asked-for set and the failures.
        synchronized (requestedChapters) {
            requestedChapters.add(chapterIndex);
            failedChapters.remove(chapterIndex);
            // Recomputed rather than cleared: retryNeeded stays set while any other chapter still
            // has a network failure.
            retryNeeded = failedChapters.containsValue(CacheStatus.FAILED_NETWORK_DATA_ERROR);
        }
    }

    /**
     * Records how a chapter's load failed (a FAILED_ status): getCacheStatus gives it until the
     * chapter is asked for again or its text comes.
     */
    public void setCacheStatus(int chapterIndex, CacheStatus status) {
        synchronized (requestedChapters) {
            // Moves the chapter from asked-for to failed under one lock.
            requestedChapters.remove(chapterIndex);
            failedChapters.put(chapterIndex, status);
            retryNeeded = failedChapters.containsValue(CacheStatus.FAILED_NETWORK_DATA_ERROR);
        }
        // Taken outside the lock; a chapter index outside the list leaves defaultPosition
        // unchanged.
        ReadPosition position = getReadPosition(chapterIndex);
        if (position != null) {
            defaultPosition = position;
        }
    }

    /**
     * Sets a chapter's status and load phase: PREPARING marks it as asked for again (after a
     * purchase), READY as no longer waited for.
     */
    public void updateState(int chapterIndex, int status, LoadPhase phase) {
        ChapterEntry chapter = getChapter(chapterIndex);
        if (chapter != null) {
            // Only the entry's numeric status changes here; a chapter outside the list still gets
            // its request record updated below.
            chapter.status = status;
        }
        if (phase == LoadPhase.PREPARING) {
            prepare(chapterIndex);
        } else {
            // Any other phase only drops the asked-for mark; a recorded failure stays until
            // prepare removes it.
            synchronized (requestedChapters) {
                requestedChapters.remove(chapterIndex);
            }
        }
    }

    /**
     * Where the scroll view is to show a chapter from, as an offset string.
     */
    public void setPosition(int chapterIndex, String offset) {
        synchronized (requestedChapters) {
            // Kept under the same lock as the request records; a later offset for the chapter
            // replaces the earlier one.
            requestedOffsets.put(chapterIndex, offset);
        }
    }

    /**
     * The load state of a chapter: READY once its text is there, how its load failed (network,
     * data, login or pay) after a failure, LOADING while it is asked for, EMPTY before.
     */
    public CacheStatus getCacheStatus(int chapterIndex) {
        ChapterEntry chapter = getChapter(chapterIndex);
        // Text present wins over any failure or request record, so a chapter that failed and then
        // arrived reads as READY.
        if (chapter != null && chapter.isLoaded()) {
            return CacheStatus.READY;
        }
        synchronized (requestedChapters) {
            // A failure outranks a pending request; prepare removes it, so a chapter asked for
            // again reads as LOADING.
            CacheStatus failure = failedChapters.get(chapterIndex);
            if (failure != null) {
                return failure;
            }
            return requestedChapters.contains(chapterIndex) ? CacheStatus.LOADING : CacheStatus.EMPTY;
        }
    }

    /**
     * Chapters asked for and not yet settled; also the monitor guarding this set and the two maps
     * below.
     */
    private final java.util.HashSet<Integer> requestedChapters = new java.util.HashSet<>();
    /**
     * The last failure status per chapter, replaced by each new setCacheStatus for it.
     */
    private final HashMap<Integer, CacheStatus> failedChapters = new HashMap<>();
    /**
     * The offset string per chapter as last set by setPosition.
     */
    private final HashMap<Integer, String> requestedOffsets = new HashMap<>();
}
