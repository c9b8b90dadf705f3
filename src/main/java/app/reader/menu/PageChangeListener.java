/*
 * Handles a page choice from the menu by storing the click time and page value in PageJumpStats,
 * then moving the controller taken from ApplicationHolder to that page and repainting. It then
 * hides the menu, logs a toolbar event and tells the banner host to stop video ads. With no
 * controller the jump is skipped, but hiding, logging and the ad notice still happen.
 */
package app.reader.menu;

import com.baidu.searchbox.reader.view.BMenuView;

import org.velnonor.zlibrary.text.model.CachedCharStorageException;

import app.reader.core.stats.ubc.UbcStats;
import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.event.ReaderEventType;
import reader.core.engine.text.view.TextPosition;
import engine.core.stats.jump.PageJumpStats;
import reader.core.engine.text.model.ProgressTracker;
import reader.ui.control.ReaderController;
import sdk.novel.reader.api.facade.ReaderFacade;
import sdk.novel.reader.api.instance.ApplicationHolder;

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
        ReaderController controller = (ReaderController) ApplicationHolder.instance;
        if (controller != null) {
            try {
                controller.gotoPage(progress,
                    TextPosition.create(0, 0, 0));
                controller.repaint();
                ReaderFacade.onPageJump(progress);
                ReaderFacade.refreshReader();
                PageJumpStats.flushStats();
            } catch (CachedCharStorageException e) {
                controller.setModel((ProgressTracker) null);
            }
        }
        menuView.hideMenu();
        // Send tracking stats
        UbcStats.onEvent(
            ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
            new String[]{});
        // Stop any playing ad video
        ReaderBannerHost event =
            ReaderFacade.getReaderCallback();
        // With no banner callback registered, the stop request is simply not sent.
        if (event != null) {
            event.dispatch(
                "NOTIFY_LEGAL_STOP_VIDEO_AD", null);
        }
    }
}
