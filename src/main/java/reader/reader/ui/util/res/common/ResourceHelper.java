/*
 * Reads a reader colour resource through the Context held by the library singleton.
 */
package reader.reader.ui.util.res.common;

import org.velnonor.zlibrary.core.library.ZLibrary;

import reader.core.engine.android.ui.library.ReaderConfigManager;

/**
 * The reader's resources, read through the reader library's context.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static int getColor(int resourceId) {
        // Assumes ZLibrary.Instance() is a ReaderConfigManager. The two-argument getColor, with no
        // theme, needs API 23.
        return ((ReaderConfigManager) ZLibrary.Instance()).context.getResources().getColor(resourceId, null);
    }
}
