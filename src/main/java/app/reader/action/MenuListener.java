package app.reader.action;

import com.baidu.searchbox.reader.view.BMenuView;

import org.velnonor.android.fbreader.FBReader;

public class MenuListener implements BMenuView.OnMenuVisibilityListener {

    public final FBReader reader;

    public MenuListener(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void onMenuShown() {

    }

    /**
     * Hides the status bar flags. Showing the menu does nothing.
     */
    @Override
    public void onMenuHidden() {
        reader.enterFullScreen();
    }
}
