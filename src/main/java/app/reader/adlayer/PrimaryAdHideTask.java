/*
 * Runs on the UI thread and makes the reader's ad layout invisible, keeping its children and its
 * space in the layout; a missing layout is ignored.
 */
package app.reader.adlayer;

import android.view.View;
import android.widget.RelativeLayout;

import org.velnonor.android.fbreader.FBReader;

/**
 * 隐藏阅读器的主广告容器。
 */
public class PrimaryAdHideTask implements Runnable {
    public final FBReader reader;

    public PrimaryAdHideTask(AdManager2 owner, FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        RelativeLayout adRoot = reader.getAdLayout();
        if (null == adRoot) {
            return;
        }
        adRoot.setVisibility(View.INVISIBLE);
    }
}
