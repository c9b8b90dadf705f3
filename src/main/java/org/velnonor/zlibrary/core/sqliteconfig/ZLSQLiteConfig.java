/*
 * Keeps one helper per process, created by init(); Instance() returns null until then. Reads go
 * through a per-key cache in front of the config table. Writes update the cache first and then the
 * table, all under the instance lock.
 */
package org.velnonor.zlibrary.core.sqliteconfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The reader's option store: every option is a (group, name) → value row of the "config" table
 * in the database "config.db". Values read once are kept in memory. Before init() runs, options
 * keep their values in memory only.
 */
public final class ZLSQLiteConfig extends SQLiteOpenHelper {

    private static volatile ZLSQLiteConfig ourInstance;

    private final HashMap<String, String> cache = new HashMap<>();

    private ZLSQLiteConfig(Context context) {
        // Version 1 of "config.db"; onCreate creates the table the first time the database is
        // opened.
        super(context, "config.db", null, 1);
    }

    public static synchronized void init(Context context) {
        if (ourInstance == null) {
            // Uses the application context so that no activity is held. Later calls keep the first
            // instance.
            ourInstance = new ZLSQLiteConfig(context.getApplicationContext());
        }
    }

    public static ZLSQLiteConfig Instance() {
        return ourInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS config (groupName TEXT NOT NULL, name TEXT NOT NULL, value TEXT, PRIMARY KEY (groupName, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the stored value, or null when the option was never set.
     */
    public synchronized String getValue(String group, String name) {
        // The cache key joins group and name with a colon; for example, ("LookNFeel",
        // "Orientation") becomes "LookNFeel:Orientation".
        String key = group + ":" + name;
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        String value = null;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM config WHERE groupName = ? AND name = ?", new String[]{group, name});
        try {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        // A missing row is cached as null too, so later lookups of an unset option skip the query.
        // containsKey, not get, is what tells a cached null apart from an uncached key.
        cache.put(key, value);
        return value;
    }

    public synchronized void setValue(String group, String name, String value) {
        cache.put(group + ":" + name, value);
        ContentValues row = new ContentValues();
        row.put("groupName", group);
        row.put("name", name);
        row.put("value", value);
        // CONFLICT_REPLACE replaces the row that has the same primary key, so setting an existing
        // option overwrites it rather than failing.
        getWritableDatabase().insertWithOnConflict("config", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void unsetValue(String group, String name) {
        // Caches null rather than removing the key, so the next getValue returns null without a
        // query.
        cache.put(group + ":" + name, null);
        getWritableDatabase().delete("config", "groupName = ? AND name = ?", new String[]{group, name});
    }
}
