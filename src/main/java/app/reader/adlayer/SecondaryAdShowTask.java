/*
 * Attaches the AdHost's ad view full size to the reader's banner layout, replacing whatever the
 * layout held, makes it visible, and then calls onShown and scheduleShow(0) on the host. It
 * returns early when either the layout or the view is null.
 */
package app.reader.adlayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import org.velnonor.android.fbreader.FBReader;

/**
 * 将广告 View 挂载到阅读器的横幅广告容器并显示。
 */
public class SecondaryAdShowTask implements Runnable {
    public final AdHost owner;
    public final FBReader reader;

    public SecondaryAdShowTask(AdHost owner, FBReader reader) {
        this.owner = owner;
        this.reader = reader;
    }

    @Override
    public void run() {
        RelativeLayout adRoot = reader.getBannerAdLayout();
        if (null == adRoot || null == owner.adView) {
            return;
        }
        owner.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        adRoot.removeAllViews();
        // The view must leave its old parent first, since adding a view that still has a parent
        // throws; AdapterView parents are left alone because they do not support removeView.
        if (null != owner.adView.getParent()
                && !AdapterView.class.isInstance(owner.adView.getParent())) {
            ((ViewGroup) owner.adView.getParent()).removeView(owner.adView);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adRoot.addView(owner.adView, params);

        adRoot.setVisibility(View.VISIBLE);
        owner.onShown();
        owner.scheduleShow(0);
    }
}
