package app.reader.action;

import com.baidu.searchbox.reader.view.BMenuView;

import org.velnonor.android.fbreader.FBReader;

public class MenuListener implements BMenuView.c {

    public final FBReader reader;

    public MenuListener(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void a() {

    }

    /**
     * Hides the status bar flags. The a() callback does nothing.
     */
    @Override
    public void b() {
        reader.enterFullScreen();
    }
}
