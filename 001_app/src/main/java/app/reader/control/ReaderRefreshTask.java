package app.reader.control;

import app.reader.menu.ReaderFacade;

public class ReaderRefreshTask implements Runnable {

    /**
     * The ThemeSwitch argument is not stored; the task only refreshes the reader view.
     */
    public ReaderRefreshTask(ThemeSwitch themeSwitch) {
    }

    @Override // java.lang.Runnable
    public void run() {
        ReaderFacade.refreshView();
    }
}
