/*
 * Owns every reader menu view; at most one of them is attached to the root layout at a time,
 * tracked by currentMenu. All menus are built in the constructor: showMenu swaps the attached one
 * and hide removes it, each reporting to visibilityListener. Menu items act through the
 * ReaderController: chapter and bookmark picks move the reading position, and theme, orientation,
 * font and read-mode items call its actions, then repaint and refresh the main menu.
 */
package app.reader.menu;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.searchbox.reader.view.BMenuView;
import com.baidu.searchbox.reader.view.BookMarkMenuView;
import com.baidu.searchbox.reader.view.ChapterMenuView;
import com.baidu.searchbox.reader.view.MainMenuView;
import com.baidu.searchbox.reader.view.ReaderMenu;
import com.baidu.searchbox.reader.view.SpeechControlMenuView;

import org.velnonor.android.fbreader.FBReader;

import java.util.List;

import app.novel.book.model.ChapterItem;
import app.novel.book.model.event.ReaderEventType;
import app.reader.action.OrientationAction;
import app.reader.control.Action;
import engine.core.reader.text.book.ChapterData;
import reader.core.engine.text.model.ChapterListData;
import reader.core.novel.bookmark.BookMark;
import reader.core.novel.bookmark.BookMarkList;
import reader.ui.control.ReaderController;
import sdk.novel.reader.api.option.PageAnimation;

/**
 * Shows and hides the reader's menus in the menu layer: the main menu (with its brightness and
 * settings panels) and the read-aloud menu. isShowing() is true while the page is shown without a
 * menu, so a menu may open; isHiding() is true while a menu is open, so it may be hidden.
 */
public class MenuController implements ChapterSelectCallback {

    public final Activity activity;
    public final RelativeLayout rootLayout;
    public final ReaderController controller;
    /**
     * The same object as controller, under a second name.
     */
    public final ReaderController actionRegistry;
    public final FBReader reader;

    /**
     * The attached menu, or null when none is attached; isShowing and isHiding read only this.
     */
    public BMenuView currentMenu;
    public BMenuView mainMenu;
    /**
     * Points at mainMenu; no separate tool bar view is created.
     */
    public BMenuView toolbarMenu;
    public BMenuView speechMenu;
    public ChapterMenuView chapterMenu;
    public BookMarkMenuView bookMarkMenu;
    public BMenuView.OnMenuVisibilityListener visibilityListener;

    public View guideView;
    public boolean guideShowing;
    /**
     * Set when the scroll list has loaded the book: the menu's state is refreshed when it opens next.
     */
    public boolean needsRefresh;
    /**
     * The chapters the chapter list shows, and who is told of the one chosen.
     */
    public List<ChapterItem> chapters;
    public ChapterSelectCallback chapterSelectCallback;

    /**
     * Every menu view is built here, so later calls only attach and detach them. The chapter list
     * reports picks through ChapterSelectListener, and chapterSelectCallback starts as this
     * controller.
     */
    public MenuController(Activity activity, RelativeLayout rootLayout, ReaderController controller, FBReader reader) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.controller = controller;
        this.actionRegistry = controller;
        this.reader = reader;
        this.mainMenu = new MainMenuView(activity, this);
        this.toolbarMenu = mainMenu;
        this.speechMenu = new SpeechControlMenuView(activity, this);
        this.chapterMenu = new ChapterMenuView(activity);
        this.chapterMenu.setOnItemClickListener(new ChapterSelectListener(this));
        this.chapterSelectCallback = this;
        this.bookMarkMenu = new BookMarkMenuView(activity);
        this.bookMarkMenu.setOnItemClickListener(new BMenuView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                onBookMarkItem(index);
            }
        });
    }

    public boolean isShowing() {
        return currentMenu == null;
    }

    public boolean isHiding() {
        return currentMenu != null;
    }

    /**
     * Opens the main menu on its tool bar.
     */
    public void show() {
        // If the main menu is already attached, showMenu does nothing, yet the panel still returns
        // to MAIN and its state is refreshed.
        showMenu(mainMenu);
        ((MainMenuView) mainMenu).showMenu(ReaderMenu.MAIN);
        ((MainMenuView) mainMenu).refreshState();
        needsRefresh = false;
    }

    public void showSpeechMenu() {
        showMenu(speechMenu);
    }

    /**
     * Opens the list of the open book's chapters.
     */
    public void showChapterList() {
        // Each item's index is its position in the catalog, which onChapterSelected later passes
        // to jumpToChapter; with no catalog, an empty list is shown.
        ChapterData data = new ChapterData();
        ChapterListData catalog = controller.getChapterList();
        if (catalog != null) {
            for (int i = 0; i < catalog.chapters.size(); i++) {
                data.items.add(new ChapterItem(i, catalog.chapters.get(i).title, catalog.chapters.get(i).chapterId));
            }
        }
        chapters = data.items;
        // The adapter is updated synchronously here, before the menu is attached.
        new ChapterListUpdater(chapterMenu.adapter, data).run();
        showMenu(chapterMenu);
    }

    /**
     * A chapter chosen in the chapter list is shown from its start.
     */
    @Override
    public void onChapterSelected(ChapterItem chapter) {
        controller.jumpToChapter(chapter.index);
    }

    /**
     * Opens the list of the open book's bookmarks.
     */
    public void showBookmarks() {
        bookMarkMenu.refresh();
        showMenu(bookMarkMenu);
    }

    /**
     * "Add bookmark" keeps a bookmark of the page shown; a row shows its bookmark's page (the rows
     * list the newest bookmark first) and closes the menu.
     */
    public void onBookMarkItem(int index) {
        // Adding keeps the menu open and reloads its rows so the new bookmark appears.
        if (index == BookMarkMenuView.ITEM_ADD) {
            controller.refreshReader();
            bookMarkMenu.refresh();
            return;
        }
        BookMarkList list = controller.bookMarkSource != null ? controller.bookMarkSource.getBookMarks() : null;
        // A missing source or an out-of-range row is ignored, and the menu stays open.
        if (list == null || index < 0 || index >= list.items.size()) {
            return;
        }
        // Rows run in reverse of storage: with 5 bookmarks, row 0 reads item 4 and row 4 reads
        // item 0.
        BookMark bookMark = list.getBookMark(list.items.size() - index - 1);
        controller.setCurrentChapter(bookMark.chapterIndex, bookMark.chapterOffset);
        controller.repaint();
        hideMenu();
    }

    /**
     * Switches between turning pages and the scrolling list.
     */
    public void switchReadMode() {
        // Any animation other than scroll switches to scroll; only scroll goes back to slide.
        controller.setPageAnimation(controller.getPageAnimation() == PageAnimation.scroll
                ? PageAnimation.slide : PageAnimation.scroll);
    }

    public void showMenu(BMenuView menu) {
        // Showing the attached menu again does nothing and does not notify the listener.
        if (rootLayout == null || menu == null || currentMenu == menu) {
            return;
        }
        // Switching menus detaches the old one without onMenuHidden; the listener only hears
        // onMenuShown.
        if (currentMenu != null) {
            rootLayout.removeView(currentMenu);
        }
        // Full width, own height, pinned to the bottom of the root layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(menu, params);
        currentMenu = menu;
        if (visibilityListener != null) {
            visibilityListener.onMenuShown();
        }
    }

    public void hide() {
        // With nothing attached, no callback is sent either.
        if (currentMenu == null) {
            return;
        }
        if (rootLayout != null) {
            rootLayout.removeView(currentMenu);
        }
        currentMenu = null;
        if (visibilityListener != null) {
            visibilityListener.onMenuHidden();
        }
    }

    public void hideMenu() {
        hide();
    }

    /**
     * Closes an open panel of the main menu and keeps its tool bar.
     */
    public void dismissItem() {
        // Other menus, or no menu, are left as they are.
        if (currentMenu instanceof MainMenuView) {
            ((MainMenuView) currentMenu).showMenu(ReaderMenu.MAIN);
        }
    }

    public void refresh() {
        // Only the main menu has state to refresh; other menus are left alone.
        if (currentMenu instanceof MainMenuView) {
            ((MainMenuView) currentMenu).refreshState();
        }
    }

    public void refreshMenu() {
        refresh();
    }

    public void destroy() {
        hide();
        // Cleared after hide, so the listener still hears onMenuHidden.
        visibilityListener = null;
    }

    public void toggleNightMode() {
        // The current theme decides the direction; both paths then share the repaint and menu
        // refresh.
        if (controller.isNightTheme()) {
            controller.switchToDayTheme();
        } else {
            controller.switchToNightTheme();
        }
        onThemeChanged();
    }

    /**
     * Runs the orientation action of that name ("portrait", "landscape"...); hide closes the menu
     * first.
     */
    public void setOrientation(String orientation, boolean hide) {
        if (hide) {
            hide();
        }
        switchOrientation(orientation);
    }

    public void switchOrientation(String orientation) {
        // Example: "landscape" looks up "screenOrientationLandscape"; an empty name throws
        // StringIndexOutOfBoundsException from charAt.
        Action action = controller.actions.get("screenOrientation"
                + Character.toUpperCase(orientation.charAt(0)) + orientation.substring(1));
        // A registered action wins; otherwise the orientation is applied directly to the reader,
        // and with no reader nothing happens.
        if (action != null) {
            action.tryExecute();
        } else if (reader != null) {
            OrientationAction.applyOrientation(reader, orientation);
        }
    }

    /**
     * The page is drawn in the new theme's colours, and the menu follows.
     */
    public void onThemeChanged() {
        controller.repaint();
        refresh();
    }

    public void beforeLineSpaceChange() {
    }

    public void beforeFontSizeChange() {
    }

    public void onLayoutChanged() {
        // Same steps as onThemeChanged: repaint the page, then refresh the main menu.
        controller.repaint();
        refresh();
    }

    public static void changeFontSize(MenuController menu, boolean larger) {
        // A missing action makes the call do nothing.
        Action action = menu.controller.actions.get(larger ? "increaseFont" : "decreaseFont");
        if (action != null) {
            action.tryExecute();
        }
    }

    /**
     * Extra value of the menu statistics: the book is a local one ("novel_native") or not.
     */
    public String getStatExtra() {
        return controller.isLocalTxtBook() ? "novel_native" : "novel";
    }

    public static void logEvent(MenuController menu, ReaderEventType type, String[] params) {
        // With no FBReader, the event is dropped.
        if (menu.reader != null) {
            menu.reader.logEvent(type, params);
        }
    }
}
