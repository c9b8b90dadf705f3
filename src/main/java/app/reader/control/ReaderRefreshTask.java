/*
 * Runnable that only calls ReaderAccess.refreshView; the ThemeSwitch passed to its constructor is
 * not kept.
 */
package app.reader.control;

import app.reader.menu.ReaderAccess;

public class ReaderRefreshTask implements Runnable {

    public ReaderRefreshTask(ThemeSwitch themeSwitch) {
    }

    @Override // java.lang.Runnable
    public void run() {
        ReaderAccess.refreshView();
    }
}
