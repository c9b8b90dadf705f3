/*
 * Keeps one shared running offset for the current chapter. locate returns where the given text
 * begins and then advances the offset by the text's length, so callers must pass a chapter's
 * chunks in reading order and each only once. Passing another chapter id starts the count again at
 * 0. clean is a separate helper that shares no state with locate.
 */
package sdk.reader.voice.play;

/**
 * Tells where in its chapter each text read aloud lies: the chunks of a chapter are read in
 * order, so a chunk starts where the one before it ended.
 */
public class TextLocator {
    /**
     * Created lazily by getInstance; the getter is synchronized, so two threads cannot each make
     * their own copy.
     */
    public static TextLocator instance;

    public String chapterId;
    public int nextOffset;

    public static synchronized TextLocator getInstance() {
        if (instance == null) {
            instance = new TextLocator();
        }
        return instance;
    }

    /**
     * The offset in the chapter of text; a new chapter starts again at 0. The quote tail read
     * ahead with it is not counted, as it is read again with the next chunk.
     */
    public synchronized int locate(String chapterId, String text, String quoteTail) {
        // A null id counts as a chapter of its own: null after "c1" resets the offset, but null
        // after null does not.
        if (chapterId == null ? this.chapterId != null : !chapterId.equals(this.chapterId)) {
            this.chapterId = chapterId;
            nextOffset = 0;
        }
        int offset = nextOffset;
        // Example: chunks of 5 and 3 characters in one chapter get offsets 0 and 5 and leave
        // nextOffset at 8; a null text gets the current offset and adds nothing.
        nextOffset += text != null ? text.length() : 0;
        return offset;
    }

    /**
     * The text without line breaks and without blanks at its ends.
     */
    public String clean(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\n", "").replace("\r", "").trim();
    }
}
