/*
 * Dispatches toolbar menu clicks by integer index, either to reader actions looked up by name in
 * the controller's action map or to the menu controller's theme, orientation, layout and
 * statistics hooks. Indexes 1 to 14 each end in their own return, while 15 to 19 fall through to a
 * shared layout update at the end. A missing named action is skipped silently, so the bookkeeping
 * around it still runs. Theme and layout choices call MenuStateManager.onSettingChanged, and the
 * preferences branch calls its commit and then its clear.
 */
package app.reader.menu;

import com.baidu.searchbox.reader.view.BMenuView;

import java.util.ArrayList;
import java.util.List;

import app.reader.core.stats.ubc.UbcStats;
import app.novel.book.model.event.ReaderEventType;
import app.reader.core.view.state.MenuStateManager;
import app.reader.core.view.util.thread.UiThreadUtils;
import app.reader.autoscroll.PageAdapter;
import app.reader.autoscroll.ShiftPageViewController;
import app.reader.failedpage.ChapterPage;
import reader.ui.text.model.page.PageElementType;
import app.reader.control.Action;
import reader.ui.control.ReaderController;
import sdk.novel.reader.api.facade.ReaderFacade;

/**
 * Listener for toolbar menu item clicks.
 *
 * Handles clicks for brightness, reading themes,
 * orientation, preferences, line spacing and text size.
 */
public class ToolbarMenuListener implements BMenuView.OnItemClickListener {
    /**
     * The menu controller supplies actionRegistry, the theme, orientation and layout hooks, and
     * the stat extra that the branches below use.
     */
    public final MenuController menuView;

    public ToolbarMenuListener(MenuController controller) {
        this.menuView = controller;
    }

    /**
     * Each handled index has its own equality test, so the order of branches does not change the
     * result; values such as 0, 10, 11 or anything above 19 match none, and the click is ignored.
     */
    @Override
    public void onItemClick(int index) {
        // Increase brightness
        if (index == 1) {
            ReaderController actions =
                menuView.actionRegistry;
            // Keys must match the action map exactly, and an absent key skips the action; both
            // brightness steps pass an empty argument array.
            Action action =
                actions.actions.get("increaseBrightness");
            if (action != null) {
                action.tryExecute(new Object[0]);
            }
            return;
        }
        // Decrease brightness
        if (index == 2) {
            ReaderController actions =
                menuView.actionRegistry;
            Action action =
                actions.actions.get("decreaseBrightness");
            if (action != null) {
                action.tryExecute(new Object[0]);
            }
            return;
        }
        // Eye-friendly theme
        if (index == 4) {
            // Theme branches 4 to 8 share one shape: notify MenuStateManager, run the named action
            // with true as its single argument, refresh the menu's theme, log a toolbar event and
            // record the click's own index with ThemeStats.
            MenuStateManager
                .getInstance().onSettingChanged();
            ReaderController actions =
                menuView.actionRegistry;
            Action action =
                actions.actions.get("eye_friendly");
            if (action != null) {
                action.tryExecute(new Object[]{true});
            }
            // onThemeChanged runs even when the theme action was missing from the map.
            menuView.onThemeChanged();
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
            ThemeStats.record(4);
            return;
        }
        // Simple theme
        if (index == 3) {
            // The simple theme runs its action before notifying MenuStateManager, the reverse of
            // the order in the other theme branches.
            ReaderController actions =
                menuView.actionRegistry;
            Action action =
                actions.actions.get("simple");
            if (action != null) {
                action.tryExecute(new Object[]{true});
            }
            MenuStateManager
                .getInstance().onSettingChanged();
            menuView.onThemeChanged();
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
            ThemeStats.record(3);
            return;
        }
        // Parchment theme
        if (index == 5) {
            MenuStateManager
                .getInstance().onSettingChanged();
            ReaderController actions =
                menuView.actionRegistry;
            Action action =
                actions.actions.get("parchment");
            if (action != null) {
                action.tryExecute(new Object[]{true});
            }
            menuView.onThemeChanged();
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
            ThemeStats.record(5);
            return;
        }
        // Memory theme
        if (index == 6) {
            MenuStateManager
                .getInstance().onSettingChanged();
            ReaderController actions =
                menuView.actionRegistry;
            Action action =
                actions.actions.get("memory");
            if (action != null) {
                action.tryExecute(new Object[]{true});
            }
            menuView.onThemeChanged();
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
            ThemeStats.record(6);
            return;
        }
        // Dark yellow theme
        if (index == 7) {
            MenuStateManager
                .getInstance().onSettingChanged();
            ReaderController actions =
                menuView.actionRegistry;
            Action action =
                actions.actions.get("darkyellow");
            if (action != null) {
                action.tryExecute(new Object[]{true});
            }
            menuView.onThemeChanged();
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
            ThemeStats.record(7);
            return;
        }
        // Gray theme
        if (index == 8) {
            MenuStateManager
                .getInstance().onSettingChanged();
            ReaderController actions =
                menuView.actionRegistry;
            Action action =
                actions.actions.get("gray");
            if (action != null) {
                action.tryExecute(new Object[]{true});
            }
            menuView.onThemeChanged();
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
            ThemeStats.record(8);
            return;
        }
        // Switch to portrait orientation
        if (index == 9) {
            // Portrait here and landscape at 13 both log menu-item code "6" with the controller's
            // stat extra, after asking for the orientation switch.
            menuView.switchOrientation("portrait");
            MenuController mv = menuView;
            MenuController.logEvent(mv,
                ReaderEventType.EVENT_CLICK_MENU_ITEM,
                new String[]{"6", mv.getStatExtra()});
            return;
        }
        // Switch to landscape orientation
        if (index == 13) {
            // Landscape mirrors the portrait branch and differs only in the string passed to
            // switchOrientation.
            menuView.switchOrientation("landscape");
            MenuController mv = menuView;
            MenuController.logEvent(mv,
                ReaderEventType.EVENT_CLICK_MENU_ITEM,
                new String[]{"6", mv.getStatExtra()});
            return;
        }
        // Open preferences
        if (index == 12) {
            // The menu is hidden first, and only this branch null-checks actionRegistry before
            // looking up the "preferences" action.
            MenuController v = menuView;
            v.hideMenu();
            ReaderController
                exec = v.actionRegistry;
            if (exec != null) {
                Action action =
                    exec.actions.get("preferences");
                if (action != null) {
                    action.tryExecute(new Object[0]);
                }
            }
            // After the action, MenuStateManager is committed and then cleared, and the click is
            // logged under code "7" along with a toolbar event.
            MenuStateManager
                .getInstance().commit();
            MenuStateManager
                .getInstance().clear();
            MenuController v2 = menuView;
            MenuController.logEvent(v2,
                ReaderEventType.EVENT_CLICK_MENU_ITEM,
                new String[]{"7", v2.getStatExtra()});
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
            return;
        }
        // Remove the chapter-end comment pages from the scroll list,
        // then run the follow-up after the overlay is hidden
        if (index == 14) {
            // getOverlay is called afresh for each check and for hide; the flag records whether
            // this click actually hid a visible overlay, which decides the delay below.
            boolean overlayHidden = false;
            if (ReaderFacade.getOverlay() != null
                    && ReaderFacade.getOverlay().isVisible()) {
                ReaderFacade.getOverlay().hide();
                overlayHidden = true;
            }
            ShiftPageViewController
                booksPage =
                ReaderFacade.getShiftController();
            if (booksPage != null) {
                // Only pages whose state is CHAPTER_END_COMMENT are dropped from pageItems, and
                // the other pages keep their order.
                PageAdapter
                    textModel = booksPage.adapter;
                if (textModel != null) {
                    // Matching pages are gathered first and removed with one removeAll, because
                    // removing from a standard Java list inside its own for-each loop throws
                    // ConcurrentModificationException.
                    List<ChapterPage> toRemove = new ArrayList<>();
                    for (ChapterPage element : textModel.pageItems) {
                        if (element.state
                                == PageElementType.CHAPTER_END_COMMENT) {
                            toRemove.add(element);
                        }
                    }
                    textModel.pageItems.removeAll(toRemove);
                    // The view is refreshed even when no page matched; with no shift controller or
                    // adapter, only the delayed follow-up runs.
                    textModel.refreshView();
                }
            }
            // A hidden overlay makes the follow-up wait 500 instead of 0, and DelayedMenuRunnable
            // receives this listener.
            int delay = overlayHidden ? 500 : 0;
            UiThreadUtils
                .runDelayed(new DelayedMenuRunnable(this),
                delay);
            return;
        }
        // Line spacing: close
        if (index == 15) {
            // Line spacing branches 15 to 17 call beforeLineSpaceChange before the action and,
            // having no return, continue to the shared layout update at the end.
            menuView.beforeLineSpaceChange();
            ReaderController actions =
                menuView.actionRegistry;
            Action action =
                actions.actions.get("lineSpaceClose");
            if (action != null) {
                action.tryExecute(new Object[0]);
            }
            MenuStateManager
                .getInstance().onSettingChanged();
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
        }
        // Line spacing: middle
        if (index == 16) {
            menuView.beforeLineSpaceChange();
            ReaderController actions =
                menuView.actionRegistry;
            Action action =
                actions.actions.get("lineSpaceMiddle");
            if (action != null) {
                action.tryExecute(new Object[0]);
            }
            MenuStateManager
                .getInstance().onSettingChanged();
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
        }
        // Line spacing: loose
        if (index == 17) {
            menuView.beforeLineSpaceChange();
            ReaderController actions =
                menuView.actionRegistry;
            Action action =
                actions.actions.get("lineSpaceLoose");
            if (action != null) {
                action.tryExecute(new Object[0]);
            }
            MenuStateManager
                .getInstance().onSettingChanged();
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
        }
        // Decrease text size
        if (index == 18) {
            // Text size goes through MenuController.changeFontSize, with false to shrink here and
            // true to grow at 19, after beforeFontSizeChange; no named action is used.
            MenuController v = menuView;
            v.beforeFontSizeChange();
            MenuController.changeFontSize(v, false);
            MenuStateManager
                .getInstance().onSettingChanged();
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
        }
        // Increase text size
        if (index == 19) {
            // Growing mirrors the shrink branch and differs only in passing true as the
            // changeFontSize flag.
            MenuController v = menuView;
            v.beforeFontSizeChange();
            MenuController.changeFontSize(v, true);
            MenuStateManager
                .getInstance().onSettingChanged();
            UbcStats.onEvent(
                ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK,
                new String[]{});
        }
        // Line spacing and text size changes update the layout
        if (index >= 15 && index <= 19) {
            // Only indexes 15 to 19 reach this point, since every lower handled index returned
            // earlier. A click on 17, for example, runs lineSpaceLoose, notifies the state
            // manager, logs, and then updates the layout once.
            menuView.onLayoutChanged();
        }
    }
}
