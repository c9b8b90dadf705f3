/*
 * The static instance and the window field are both public and start null; callers set and clear
 * them.
 */
package app.novel.book.model.menu.popup;

import android.widget.PopupWindow;

/**
 * The reader's one open popup window; cleared when the reader closes.
 */
public final class PopupWindowHolder {

    public static PopupWindowHolder instance;

    public PopupWindow window;
}
