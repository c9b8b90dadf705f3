/*
 * Asks the reader engine, obtained for the application context, to repaint by passing it the
 * engine command "refreshReader".
 */
package novel.reader.sdk.ad.util;

import app.app.novel.engine.ReaderEngine;
import app.app.novel.host.runtime.AppContext;

/**
 * Asks the reader to repaint its pages, for example after a reward removed the ads.
 */
public final class ReaderUtils {
    private ReaderUtils() {
    }

    public static void refreshReader() {
        ReaderEngine.getInstance(AppContext.getContext()).setEngineString("refreshReader", "");
    }
}
