/*
 * One shared holder of a Context that init fills once; later init calls and null contexts are
 * ignored, so the first caller's application context is the one kept.
 */
package app.novel.sdk.common.image.loader.context;

import android.content.Context;

/**
 * Holds the app context for the parts that have none of their own; the first view or request that
 * gets a context sets it.
 */
public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();

    /**
     * Null until init runs; it is public, so it can also be set directly.
     */
    public Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * Keeps the application context of the given one unless a context is held already.
     */
    public static void init(Context context) {
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
    }
}
