/*
 * Process-wide holder, reached through the static instance, of voice playback state and selected
 * page numbers, with a helper that refreshes the shift page view.
 */
package app.reader.control;

import java.util.HashSet;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.core.ReaderContext;
import app.reader.menu.ReaderAccess;
import app.reader.ui.view.ShiftPageState;
import app.reader.autoscroll.ShiftPageViewController;
import reader.ui.control.ReaderController;

public class TtsState {
  public static TtsState instance = new TtsState();
  public VoicePlayManager.PlayState playState = null;
  public int currentIndex = -1;
  /**
   * Declared volatile, so a write from one thread is visible to reads on other threads.
   */
  public volatile boolean active = false;
  public HashSet<String> textKeys = new HashSet<>();
  public HashSet<Integer> pageNumbers = new HashSet<>();

  /**
   * Refreshes the visible items and resets ShiftPageState only when a controller, an FBReader and
   * a shift controller all exist; the result is false on every path.
   */
  public boolean resetShiftView() {
    ReaderController readerController = (ReaderController) ReaderContext.currentController;
    FBReader reader = ReaderAccess.getFbReader();
    if (readerController == null || reader == null) {
      return false;
    }
    ShiftPageViewController controller = ReaderAccess.getShiftPageViewController();
    if (controller == null) {
      return false;
    }
    controller.refreshVisibleItems();
    ShiftPageState.reset();
    return false;
  }

  public static void init() {
  }

  /**
   * A negative page or a null set gives false; page 3 counts as selected only when pageNumbers
   * contains 3.
   */
  public boolean isPageSelected(int page) {
    if (page < 0) {
      return false;
    }
    HashSet<Integer> pageNumbers = this.pageNumbers;
    if (pageNumbers == null) {
      return false;
    }
    return pageNumbers.contains(page);
  }
}
