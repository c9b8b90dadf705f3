package app.reader.action;

import com.baidu.searchbox.reader.view.BMenuView;

public class MenuListener implements BMenuView.c {

    public final ReaderActivity reader;

    public MenuListener(ReaderActivity reader) {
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
        reader.hideStatusBarFlags();
    }
}
