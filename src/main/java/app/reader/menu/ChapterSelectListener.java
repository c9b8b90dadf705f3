package app.reader.menu;

import com.baidu.searchbox.reader.view.BMenuView;

/**
 * Listener for chapter selection from the list.
 *
 * When the user clicks a chapter in the chapter list,
 * this listener notifies the callback and hides the menu.
 */
public class ChapterSelectListener
        implements BMenuView.OnItemClickListener {
    public final MenuController menuView;

    public ChapterSelectListener(MenuController controller) {
        this.menuView = controller;
    }

    @Override
    public void onItemClick(int position) {
        // Validate position and call callback
        if (menuView.chapters != null
                && position >= 0
                && position < menuView.chapters.size()
                && menuView.chapterSelectCallback
                        != null) {
            menuView.chapterSelectCallback
                .onChapterSelected(
                    menuView.chapters.get(position));
        }
        // Close the menu after selection
        menuView.hideMenu();
    }
}
