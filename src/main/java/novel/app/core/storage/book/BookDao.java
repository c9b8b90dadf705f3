/*
 * Keeps shelf books in one SQLite table, reached through a single shared helper. Rows are keyed by
 * book_id, so writes resolve clashes by replacing or ignoring the row. queryBooks returns every
 * row as fresh BookInfo objects, most recently read first. ShelfManager writes through this class
 * and ShelfStore reads from it.
 */
package novel.app.core.storage.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.ad.info.BookInfo;

/**
 * The shelf's books in the database novel_shelf.db.
 */
public class BookDao extends SQLiteOpenHelper {
    private static BookDao instance;

    private BookDao(Context context) {
        super(context, "novel_shelf.db", null, 1);
    }

    public static synchronized BookDao getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the shared instance never holds on to an
            // activity; the first caller's context is used from then on.
            instance = new BookDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE books (book_id INTEGER PRIMARY KEY, name TEXT, shelf_state INTEGER,"
                + " last_read_time INTEGER, sync_flag INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * With replace false a book already stored is kept as it is.
     */
    public void insertBook(BookInfo book, boolean replace) {
        ContentValues values = new ContentValues();
        values.put("book_id", book.bookId);
        values.put("name", book.name);
        values.put("shelf_state", book.shelfState);
        values.put("last_read_time", book.lastReadTime);
        values.put("sync_flag", book.syncFlag);
        // book_id is the primary key, so an existing id either replaces the whole row or leaves it
        // untouched, depending on replace.
        getWritableDatabase().insertWithOnConflict("books", null, values,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteBook(long bookId) {
        getWritableDatabase().delete("books", "book_id = ?", new String[]{String.valueOf(bookId)});
    }

    public long countUnsynced() {
        // Returns the number of rows matching sync_flag 0 without loading the rows themselves.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "books", "sync_flag = ?", new String[]{"0"});
    }

    public ArrayList<BookInfo> queryBooks() {
        ArrayList<BookInfo> books = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor cursor = getReadableDatabase().query("books", null, null, null, null, null, "last_read_time DESC")) {
            while (cursor.moveToNext()) {
                BookInfo book = new BookInfo();
                // getColumnIndexOrThrow fails at once when a column is missing, instead of reading
                // from a wrong index.
                book.bookId = cursor.getLong(cursor.getColumnIndexOrThrow("book_id"));
                book.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                book.shelfState = cursor.getInt(cursor.getColumnIndexOrThrow("shelf_state"));
                book.lastReadTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_read_time"));
                book.syncFlag = cursor.getInt(cursor.getColumnIndexOrThrow("sync_flag"));
                books.add(book);
            }
        }
        return books;
    }
}
