/*
 * Serializes a book's bookmarks to and from a UTF-8 text stream, one tab-separated line per
 * bookmark, and offers parsing through PARSER to code that reads via StreamParser. writeTo and
 * parseFrom are inverses. writeTo turns tabs and line breaks inside fields into spaces, so every
 * line splits back into exactly six fields. Neither method closes the stream it is given.
 */
package reader.sdk.bookmark.proto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.novel.book.io.parser.StreamParser;
import reader.core.novel.bookmark.BookMark;
import reader.core.novel.bookmark.BookMarkBuilder;

/**
 * The stored bookmarks of one book (the file "<id>_<type>.bookmark"): one bookmark a line, its
 * fields chapter index, offset, chapter title, date, progress text and page text, separated by
 * tabs.
 */
public final class BookmarkMessage {

    /**
     * Adapts parseFrom to StreamParser; the result is a BookmarkMessage.
     */
    public static final StreamParser PARSER = new StreamParser() {
        @Override
        public Object parse(InputStream stream) throws IOException {
            return BookmarkMessage.parseFrom(stream);
        }
    };

    public final List<BookMark> bookmarks;

    public BookmarkMessage(List<BookMark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    /**
     * Writes the bookmarks in the form parseFrom reads; tabs and line breaks in a field become
     * spaces.
     */
    public void writeTo(OutputStream stream) throws IOException {
        Writer writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
        for (BookMark bookmark : bookmarks) {
            Object[] fields = {bookmark.chapterIndex, bookmark.chapterOffset, bookmark.chapterTitle,
                    bookmark.getDate(), bookmark.progressText, bookmark.pageContent};
            for (int i = 0; i < fields.length; i++) {
                // A null field is written as an empty string, so it comes back as empty text
                // rather than null.
                String field = fields[i] != null ? String.valueOf(fields[i]) : "";
                writer.write((i > 0 ? "\t" : "") + field.replaceAll("[\t\r\n]", " "));
            }
            writer.write('\n');
        }
        // Flushes so the encoder's buffered bytes reach the stream; the stream stays open for the
        // caller.
        writer.flush();
    }

    public static BookmarkMessage parseFrom(InputStream stream) throws IOException {
        List<BookMark> bookmarks = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            // The -1 limit keeps trailing empty fields, so a bookmark whose last fields are empty
            // still yields six. An empty line yields one field and fails the check.
            String[] fields = line.split("\t", -1);
            if (fields.length != 6) {
                // One bad line aborts the whole parse, and no partial list is returned.
                throw new IOException("Malformed bookmark: " + line);
            }
            BookMarkBuilder builder = BookMark.newBuilder();
            try {
                // Only the chapter index is typed; the other five fields are stored as the text
                // read. For example, the line "3\tX\tChapter 3\tD\tP\tT" gives index 3 and title
                // "Chapter 3".
                builder.chapterIndex = Integer.parseInt(fields[0]);
            } catch (NumberFormatException e) {
                throw new IOException("Malformed bookmark: " + line);
            }
            builder.chapterOffset = fields[1];
            builder.chapterTitle = fields[2];
            builder.readDate = fields[3];
            builder.progressText = fields[4];
            builder.pageContent = fields[5];
            builder.bitField = 1 | 2 | 4 | 8 | 32 | 64;
            bookmarks.add(builder.buildPartial());
        }
        return new BookmarkMessage(bookmarks);
    }
}
