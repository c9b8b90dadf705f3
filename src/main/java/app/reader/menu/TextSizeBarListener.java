/*
 * Applies font sizes from a sticky progress bar to FontSizeManager and turns each change into an
 * item-click code for the text-size menu's listener. Dragging and confirming share the same logic,
 * and a plain touch does nothing.
 */
package app.reader.menu;

import com.baidu.searchbox.reader.view.StickyProgressBar;
import com.baidu.searchbox.reader.view.TextSizeMenuView;

import engine.core.reader.text.element.style.FontSizeManager;

/**
 * Listener for text-size progress bar changes.
 *
 * Stores the new font size and forwards a text size
 * increase or decrease to the menu listener.
 */
public class TextSizeBarListener
        implements StickyProgressBar.OnProgressListener {
    public final TextSizeMenuView textSizeMenu;

    public TextSizeBarListener(TextSizeMenuView tsm) {
        this.textSizeMenu = tsm;
    }

    @Override
    public void onProgressChanged(int progress, int id) {
        FontSizeManager fontSizeManager =
            FontSizeManager.getInstance();
        int lastSize = fontSizeManager.getFontSize();
        if (lastSize == progress) {
            return;
        }
        // The size is stored before the listener check, so it changes even when no listener is
        // set; only the forwarded click is skipped then.
        fontSizeManager.setFontSize(progress);
        if (TextSizeMenuView.getItemClickListener(textSizeMenu) == null) {
            return;
        }
        // 19 increases, 18 decreases the text size
        int eventCase;
        // Equal sizes already returned above, so the else case always means a decrease: going from
        // 16 to 18 sends 19, and going from 18 to 14 sends 18.
        if (progress - lastSize > 0) {
            eventCase = 19;
        } else {
            eventCase = 18;
        }
        TextSizeMenuView.getItemClickListener(textSizeMenu)
            .onItemClick(eventCase);
    }

    @Override
    public void onProgressConfirmed(int progress, int id) {
        FontSizeManager fontSizeManager =
            FontSizeManager.getInstance();
        int lastSize = fontSizeManager.getFontSize();
        // A size already applied while dragging is not sent again.
        if (lastSize == progress) {
            return;
        }
        fontSizeManager.setFontSize(progress);
        if (TextSizeMenuView.getItemClickListener(textSizeMenu) == null) {
            return;
        }
        int eventCase;
        // Only the sign of the difference picks the code, not its size, so a jump of several steps
        // still sends a single click.
        if (progress - lastSize > 0) {
            eventCase = 19;
        } else {
            eventCase = 18;
        }
        TextSizeMenuView.getItemClickListener(textSizeMenu)
            .onItemClick(eventCase);
    }

    @Override
    public void onProgressTouched(int progress, int id) {
    }
}
