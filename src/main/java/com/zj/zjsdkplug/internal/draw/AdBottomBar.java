/*
 * Builds a bottom bar for a draw video ad in code: title, description and a full-width action
 * button stacked vertically on a translucent black background. It stays invisible, still taking
 * its space, until onVideoStart. bindData fills the texts and updateStatus the button label, so
 * both are needed before it shows complete.
 */
package com.zj.zjsdkplug.internal.draw;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw 广告底部栏：标题、描述和行动按钮；视频开始播放后显示。
 */
public class AdBottomBar extends LinearLayout {

    private final TextView titleView;
    private final TextView descView;
    private final TextView actionView;

    public AdBottomBar(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        // Alpha 0x99 is 153 of 255, about 60 percent opaque.
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        // 12 dp in pixels, e.g. 36 at density 3; the button gets half of it, 18, above and below.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        descView = new TextView(activity);
        descView.setTextColor(Color.LTGRAY);
        descView.setTextSize(13);
        actionView = new TextView(activity);
        actionView.setTextColor(Color.WHITE);
        actionView.setBackgroundColor(Color.rgb(0x21, 0x96, 0xF3));
        actionView.setGravity(Gravity.CENTER);
        actionView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(titleView);
        addView(descView);
        addView(actionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(INVISIBLE);
    }

    public void bindData(NativeUnifiedADData ad) {
        titleView.setText(ad.getTitle());
        descView.setText(ad.getDesc());
    }

    /**
     * 点击这些视图即点击广告
     */
    public List<View> getClickableViews() {
        // A new list each call, holding all three text views so the caller can register each as a
        // click target.
        List<View> views = new ArrayList<>();
        views.add(titleView);
        views.add(descView);
        views.add(actionView);
        return views;
    }

    public void updateStatus(NativeUnifiedADData ad) {
        // App ads get a download label, other ads a details label.
        actionView.setText(ad.isAppAd() ? "立即下载" : "查看详情");
    }

    public void onVideoStart() {
        setVisibility(VISIBLE);
    }
}
