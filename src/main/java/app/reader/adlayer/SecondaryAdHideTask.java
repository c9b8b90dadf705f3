/*
 * Runs on the UI thread and makes the reader's banner ad layout invisible, leaving its children
 * attached; a missing layout is ignored.
 */
package app.reader.adlayer;

import android.view.View;
import android.widget.RelativeLayout;

import org.velnonor.android.fbreader.FBReader;

/**
 * 隐藏阅读器的横幅广告容器。
 */
public class SecondaryAdHideTask implements Runnable {
    public final FBReader reader;

    public SecondaryAdHideTask(AdHost owner, FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        RelativeLayout adRoot = reader.getBannerAdLayout();
        if (null == adRoot) {
            return;
        }
        adRoot.setVisibility(View.INVISIBLE);
    }
}
