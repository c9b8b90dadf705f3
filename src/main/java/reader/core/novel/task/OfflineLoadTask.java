/*
 * Runnable that turns a local text file into the tracker's chapter list. run reads the bytes with
 * readText, splits the text with parse, stores the result in the tracker and reports through
 * finish, the single exit for every outcome. readText and parse are static and touch no task
 * state, so they can be used without a task.
 */
package reader.core.novel.task;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.velnonor.fbreader.book.Book;
import org.velnonor.zlibrary.core.filesystem.ZLFile;

import reader.core.engine.base.request.RequestBuilder;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ChapterListData;
import reader.core.engine.text.model.ProgressTracker;

/**
 * Loads a book kept on the device: reads its text file (UTF-8, or GB18030 when it is not valid
 * UTF-8), cuts it into paragraphs at line ends (blank lines dropped) and into chapters at heading
 * lines ("第十二章 ...", "Chapter 12 ..."), and puts the chapters into the tracker. Text before
 * the first heading becomes a chapter named after the book.
 */
public class OfflineLoadTask implements Runnable {

    /**
     * The whole trimmed line must match: either a Chinese numbered heading followed by up to 30
     * more chars, or "Chapter"/"CHAPTER" with an Arabic or Roman number and up to 40 more.
     * "Chapter 12 The Road" matches; "chapter 12" does not, and neither does a heading with a
     * 50-char tail.
     */
    private static final Pattern HEADING = Pattern.compile(
            "^\\s*(第[0-9０-９零〇一二两三四五六七八九十百千万]+[章回节卷集部篇].{0,30}|(Chapter|CHAPTER)\\s+[0-9IVXLCivxlc]+\\b.{0,40})$");

    public final Context context;
    public final RequestBuilder request;
    public final Book book;
    public final ProgressTracker tracker;
    public final boolean isOffline;
    public final LoadCallback callback;

    public OfflineLoadTask(Context context, RequestBuilder request, Book book, ProgressTracker tracker, boolean isOffline, LoadCallback callback) {
        this.context = context;
        this.request = request;
        this.book = book;
        this.tracker = tracker;
        this.isOffline = isOffline;
        this.callback = callback;
    }

    @Override
    public void run() {
        ZLFile file = book.getFile();
        // The codes follow LoadCallback: 1 when the book has no file, 2 when reading fails, 3 when
        // the text has no non-blank line.
        if (file == null || !file.exists()) {
            finish(null, 1);
            return;
        }
        ChapterListData chapters;
        try {
            chapters = parse(readText(file), book.getTitle());
        } catch (IOException e) {
            finish(null, 2);
            return;
        }
        if (chapters.chapters.isEmpty()) {
            finish(null, 3);
            return;
        }
        // The tracker is filled and marked finished and not paused before the callback sees it.
        tracker.chapterList = chapters;
        tracker.finished = true;
        tracker.paused = false;
        finish(tracker, 0);
    }

    private void finish(ProgressTracker loaded, int errorCode) {
        // A release requested during loading runs before the callback, even on success.
        if (tracker.pendingRelease) {
            tracker.release();
        }
        if (callback != null) {
            if (loaded != null) {
                callback.onLoaded(loaded);
            } else {
                callback.onFailed(errorCode);
            }
        }
    }

    public static String readText(ZLFile file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream stream = file.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            // A read returning 0 or -1 ends the loop; the finally block closes the stream even
            // when a read throws.
            while ((count = stream.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            stream.close();
        }
        byte[] data = bytes.toByteArray();
        // A UTF-8 byte order mark is skipped for the UTF-8 attempt only; the GB18030 fallback
        // decodes every byte.
        int start = data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF ? 3 : 0;
        try {
            // REPORT makes malformed input throw instead of being replaced, and that exception is
            // what triggers the fallback.
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(data, start, data.length - start)).toString();
        } catch (CharacterCodingException e) {
            return new String(data, Charset.forName("GB18030"));
        }
    }

    /**
     * Cuts a book's text into chapters of paragraphs; a heading line is its chapter's title and
     * first paragraph.
     */
    public static ChapterListData parse(String text, String bookTitle) {
        ChapterListData list = new ChapterListData();
        String title = bookTitle;
        List<String> paragraphs = new ArrayList<>();
        // The alternation lists \r\n first, so a Windows line end counts as one break, not two.
        for (String line : text.split("\r\n|\r|\n")) {
            String paragraph = line.trim();
            if (paragraph.isEmpty()) {
                continue;
            }
            // On a heading, the lines gathered so far close the previous chapter, and the heading
            // opens the next chapter as both its title and its first paragraph.
            if (HEADING.matcher(paragraph).matches()) {
                addChapter(list, title, paragraphs);
                title = paragraph;
                paragraphs = new ArrayList<>();
            }
            paragraphs.add(paragraph);
        }
        // Closes the last chapter. For example, the lines "Intro", "Chapter 1 Start", "Go" give
        // chapter "0", titled with the book title and holding [Intro], and chapter "1", titled
        // "Chapter 1 Start" and holding [Chapter 1 Start, Go].
        addChapter(list, title, paragraphs);
        return list;
    }

    private static void addChapter(ChapterListData list, String title, List<String> paragraphs) {
        if (!paragraphs.isEmpty()) {
            // Ids come from the list size, so they stay 0, 1, 2 and so on even when an empty
            // chapter is dropped, such as the text before a heading on the first line.
            ChapterEntry chapter = new ChapterEntry(String.valueOf(list.chapters.size()), title);
            chapter.paragraphs = paragraphs;
            list.chapters.add(chapter);
        }
    }
}
