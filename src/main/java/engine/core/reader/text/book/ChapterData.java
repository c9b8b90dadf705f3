package engine.core.reader.text.book;

import java.util.ArrayList;
import java.util.List;

import app.novel.book.model.ChapterItem;

/**
 * The open book's chapters as the menu's chapter list shows them, in reading order.
 */
public class ChapterData {
    public final List<ChapterItem> items = new ArrayList<>();
}
