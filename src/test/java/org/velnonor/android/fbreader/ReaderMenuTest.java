/*
 * Presses MENU three times and checks isMenuHiding, which the assertions treat as true while the
 * main menu is up. The test opens the brightness panel, then presses BACK and checks that the
 * reader stays open. It taps the top middle of the page to bring the menu back and chooses exit,
 * which must finish the activity.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.searchbox.reader.view.MainMenuView;
import com.baidu.searchbox.reader.view.ReaderMenu;

import org.junit.Test;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MENU opens the main menu and closes it again, its brightness panel opens, BACK closes the
 * menu without leaving the reader, a tap in the middle of the page opens it again, and the exit
 * item closes the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderMenuTest {

    @Test
    public void menuKeyBrightnessPanelBackAndExit() throws Exception {
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.launch(ReaderTestSupport.writeBook("menu.txt"))).get();

        ReaderTestSupport.press(reader, KeyEvent.KEYCODE_MENU);
        // The first MENU makes isMenuHiding true, the second makes it false, and the third opens
        // the menu again for the steps below.
        assertTrue(reader.isMenuHiding());
        ReaderTestSupport.press(reader, KeyEvent.KEYCODE_MENU);
        assertFalse(reader.isMenuHiding());
        ReaderTestSupport.press(reader, KeyEvent.KEYCODE_MENU);
        MainMenuView menu = (MainMenuView) reader.menuController.currentMenu;
        menu.itemClickListener.onItemClick(MainMenuView.ITEM_BRIGHTNESS);
        assertTrue(menu.shownPanel == ReaderMenu.BRIGHTNESS);

        // BACK closes the menu, panel included, but the activity is not finishing.
        ReaderTestSupport.press(reader, KeyEvent.KEYCODE_BACK);
        assertFalse(reader.isMenuHiding());
        assertFalse(reader.isFinishing());

        ZLAndroidWidget page = reader.mainView;
        // A down and an up at the same point, at the horizontal middle and 10 px from the top,
        // form one tap.
        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, 10f, 0));
        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() / 2f, 10f, 0));
        assertTrue(reader.isMenuHiding());
        // Uses the MainMenuView instance taken before BACK.
        menu.itemClickListener.onItemClick(MainMenuView.ITEM_EXIT);
        assertTrue(reader.isFinishing());
    }
}
