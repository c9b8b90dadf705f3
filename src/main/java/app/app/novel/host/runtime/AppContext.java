/*
 * Static accessor that reads the context field of the shared AppContextHolder on every call, so it
 * always returns what is stored there now.
 */
package app.app.novel.host.runtime;

import android.content.Context;

import app.novel.sdk.common.image.loader.context.AppContextHolder;

/**
 * The application context of the reader's ad views.
 */
public final class AppContext {
    private AppContext() {
    }

    public static Context getContext() {
        return AppContextHolder.getInstance().context;
    }
}
