/*
 * Static accessor that reads the shared AppContextHolder's context on every call, the same source
 * the host runtime AppContext uses.
 */
package app.novel.ad.base.context;

import android.content.Context;

import app.novel.sdk.common.image.loader.context.AppContextHolder;

/**
 * The application context of the novel ad pages.
 */
public final class AppContext {
    private AppContext() {
    }

    public static Context getInstance() {
        return AppContextHolder.getInstance().context;
    }
}
