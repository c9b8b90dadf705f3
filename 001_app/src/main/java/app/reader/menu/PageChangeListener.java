package app.reader.menu;

import com.baidu.searchbox.reader.view.BMenuView;

import org.velnonor.zlibrary.text.model.CachedCharStorageException;

import app.reader.core.stats.ubc.UbcStats;
import app.reader.core.view.ReaderCallback;
import app.reader.core.view.global.ReaderGlobals;
import app.reader.core.view.stat.StatEvent;
import reader.core.engine.text.view.TextPosition;
import engine.core.stats.jump.PageJumpStats;
import engine.core.view.control.BookController;
import engine.core.view.control.BookModel;

/**
 * Listener for page navigation.
 *
 * Jumps to the selected page and hides the menu.
 */
public class PageChangeListener
        implements BMenuView.OnItemClickListener {
    public final MenuController menuView;

    public PageChangeListener(MenuController controller) {
        this.menuView = controller;
    }

    @Override
    public void onItemClick(int progress) {
        // Record the jump for stats
        PageJumpStats.lastEventTime =
            System.currentTimeMillis();
        PageJumpStats.eventType = progress;
        BookController controller = (BookController) ReaderGlobals.controller;
        if (controller != null) {
            try {
                controller.gotoPage(progress,
                    TextPosition.create(0, 0, 0));
                controller.repaint();
                ReaderFacade.onPageJump(progress);
                ReaderFacade.refreshReader();
                PageJumpStats.flushStats();
            } catch (CachedCharStorageException e) {
                controller.setModel((BookModel) null);
            }
        }
        menuView.hideMenu();
        // Send tracking stats
        UbcStats.onEvent(
            StatEvent.UBC_EVENT_TOOLBAR_MENU_CLICK,
            new String[]{});
        // Stop any playing ad video
        ReaderCallback event =
            ReaderFacade.getReaderCallback();
        if (event != null) {
            event.dispatch(
                "NOTIFY_LEGAL_STOP_VIDEO_AD", null);
        }
    }
}
