/*
 * Runs on the UI thread to put the manager's ad view into the reader's ad layout and show it. If
 * the view is already the layout's only child, it just makes the layout visible. Otherwise it
 * clears the layout, detaches the view from its old parent, adds it full size and centred, shows
 * AdHost in state 0 when ads are enabled or state 3 when not, and posts postShowAction.
 */
package app.reader.adlayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import org.velnonor.android.fbreader.FBReader;

import app.reader.menu.ReaderAccess;
import app.novel.book.model.util.AdLog;
import novel.base.book.model.ad.AdController;

/**
 * 将主广告 View 挂载到阅读器的广告容器并显示。
 */
public class PrimaryAdAttachTask implements Runnable {
    public final AdManager2 owner;
    public final FBReader reader;

    public PrimaryAdAttachTask(AdManager2 owner, FBReader reader) {
        this.owner = owner;
        this.reader = reader;
    }

    @Override
    public void run() {
        RelativeLayout adRoot = reader.getAdLayout();

        if (null != adRoot && null != owner.adView) {
            // The controller is disabled on both paths, including the early return.
            AdController.getInstance().setEnabled(false);
            if(1 ==adRoot.getChildCount() && adRoot.getChildAt(0) == owner.adView ){
                  adRoot.setVisibility(View.VISIBLE);
                  return;
            }
            adRoot.removeAllViews();
            AdLog.log("adinside","adRoot.removeAllViews(); ");
            // AdapterView parents are skipped because AdapterView does not support removeView.
            if(null != owner.adView.getParent() && ! (AdapterView.class.isInstance(owner.adView.getParent()))){
                ((ViewGroup)owner.adView.getParent()).removeView(owner.adView);
                AdLog.log("adinside","adRoot.removeView(mAdView) = " + owner.adView);
            }
            ReaderAccess.reportEvent("setCurPageId", owner.adKey);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            adRoot.addView(owner.adView, params);
            AdLog.log("adinside","adRoot.addView(); ");
            adRoot.setVisibility(View.VISIBLE);
            if (owner.isAdEnabled()){
                // show(0) is called only when AdHost is not already showing.
                if(! AdHost.getInstance().isShowing()){
                    AdHost.getInstance().show(0);
                }
            }else {
                AdHost.getInstance().show(3);
            }

            Runnable action = owner.postShowAction;
            if (null != action) {
                // A zero delay runs the action after the current UI message, once the view is
                // attached.
                owner.adView.postDelayed(action, 0);
            }
        }
    }
}
