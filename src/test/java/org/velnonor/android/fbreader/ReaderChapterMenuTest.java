/*
 * Opens a generated book and works through the main menu's controls in turn. The test jumps
 * through a ChapterMenuView row, then through a release on the chapter bar, then through a step of
 * the text size bar. The MainMenuView taken on the first openMenu is reused after each reopen.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.searchbox.reader.view.ChapterMenuView;
import com.baidu.searchbox.reader.view.MainMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.menu.MenuController;
import reader.ui.control.ReaderController;
import reader.ui.text.model.page.font.FontSettings;

/**
 * The menu's chapter list shows the book's chapters and a row clicked shows its chapter;
 * the chapter bar let go on a chapter shows it; a step of the text size bar changes the font size.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderChapterMenuTest {

    @Test
    public void chapterListChapterBarAndTextSizeBar() throws Exception {
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("chapters.txt"))).get();
        ReaderController controller = FBReader.getReaderController(reader);
        MenuController menu = reader.menuController;

        reader.openMenu();
        MainMenuView main = (MainMenuView) menu.currentMenu;
        main.itemClickListener.onItemClick(MainMenuView.ITEM_CHAPTERS);
        ChapterMenuView chapters = (ChapterMenuView) menu.currentMenu;
        // The adapter has one row per chapter, and the generated book has 3.
        assertEquals(3, chapters.adapter.getCount());
        // Clicking row 2 goes to chapter index 2 and closes the menu.
        chapters.listView.performItemClick(null, 2, 2);
        assertEquals(2, controller.getCurrentChapterIndex());
        assertNull(menu.currentMenu);

        reader.openMenu();
        // setProgress alone is not what triggers the jump. The stop-tracking callback is fired by
        // hand because no real touch takes place, and it must move to chapter 1.
        main.chapterBar.setProgress(1);
        shadowOf(main.chapterBar).getOnSeekBarChangeListener().onStopTrackingTouch(main.chapterBar);
        assertEquals(1, controller.getCurrentChapterIndex());

        reader.openMenu();
        main.itemClickListener.onItemClick(MainMenuView.ITEM_SETTINGS);
        // Reads the current size so the step is relative: a value n sent as n + 1 must become n +
        // 1.
        int size = FontSettings.getInstance().fontOption.getValue();
        main.textSizeMenu.sizeBar.progressListener.onProgressChanged(size + 1, main.textSizeMenu.sizeBar.getId());
        assertEquals(size + 1, FontSettings.getInstance().fontOption.getValue());
    }
}
