/*
 * Keeps the latest value for each string key sent toward the reader engine and forwards each one
 * to the listener, if one is set. The map is updated under the lock and the listener is called
 * after the lock is released, so values stored before any listener exists stay readable through
 * getEngineString.
 */
package app.app.novel.engine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * String commands from the ad views to the reader engine, such as "updateAdBitmap" after an ad
 * view changed. The reader registers its listener; commands sent before that are only kept.
 */
public final class ReaderEngine {
    private static ReaderEngine instance;
    private final Map<String, String> values = new HashMap<>();
    public EngineListener listener;

    public interface EngineListener {
        void onEngineString(String key, String value);
    }

    /**
     * The first call creates the instance lazily under the class lock; later calls return that
     * same instance.
     */
    public static synchronized ReaderEngine getInstance(Context context) {
        if (instance == null) {
            instance = new ReaderEngine();
        }
        return instance;
    }

    public void setEngineString(String key, String value) {
        EngineListener current;
        synchronized (this) {
            values.put(key, value);
            // The listener is read under the same lock as the put, and the call is then made
            // outside the lock with the listener current at that moment.
            current = listener;
        }
        if (current != null) {
            current.onEngineString(key, value);
        }
    }

    public synchronized String getEngineString(String key) {
        return values.get(key);
    }
}
