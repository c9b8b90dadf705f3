/*
 * Gives the host's package name as the package of the R class this code is built against.
 */
package app.novel.book.common.utils;

import com.example.novelaarmerge.R;

/**
 * The package of the program that hosts the reader. The reader's pages are declared in the host's
 * own manifest, so they are started under the package its resources (R) were built for.
 */
public final class AppContext {

    private AppContext() {
    }

    /**
     * Returns the host program's package name; the reader runs inside it, so host and reader
     * share it.
     */
    public static String getHostPackageName(boolean host) {
        // The host flag does not change the result; both values give R's package.
        return R.class.getPackage().getName();
    }
}
