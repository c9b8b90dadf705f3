/*
 * Runnable that calls hideMenu on its ToolbarMenuListener's menuView when run, so it can be posted
 * for later.
 */
package app.reader.menu;

/**
 * Closes the menu once a tool bar item's work is done (after the page overlay has been hidden).
 */
public class DelayedMenuRunnable implements Runnable {

    public final ToolbarMenuListener listener;

    public DelayedMenuRunnable(ToolbarMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.menuView.hideMenu();
    }
}
