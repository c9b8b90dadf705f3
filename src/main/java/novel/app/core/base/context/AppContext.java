/*
 * Reads the context from the AppContextHolder singleton on every call, so it sees whatever was
 * last set there.
 */
package novel.app.core.base.context;

import android.content.Context;

import app.novel.sdk.common.image.loader.context.AppContextHolder;

/**
 * The application context of the shelf and ad code, as the app set it on AppContextHolder.
 */
public final class AppContext {
    private AppContext() {
    }

    public static Context getContext() {
        return AppContextHolder.getInstance().context;
    }
}
