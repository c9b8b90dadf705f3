/*
 * showAd builds the card for one AdInfo and stores it in view, which getView returns; before
 * showAd, getView returns null. The listener and win price may be set before or after showAd,
 * because the click, close and attach handlers read these fields only when they fire. The card is
 * a rounded white frame with a padded column of a 160 dp image loaded through IPDGlideHelper, the
 * title and the description. A close mark is laid over the card's top-end corner.
 */
package com.garlaren.dsp.internal.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.dsp.ad.DspNativeExpressAd;
import com.garlaren.dsp.internal.device.DensityUtils;
import com.garlaren.dsp.internal.model.AdInfo;
import com.garlaren.dsp.internal.report.AdEventReporter;
import com.garlaren.dsp.internal.reward.AdLoader;
import com.garlaren.dsp.internal.ui.RoundedStrokeView;
import com.garlaren.dsp.open.IPDGlideHelper;

import java.util.Collections;

/**
 * The card of a native express ad: image, title and description, with a close mark. The show is
 * reported the first time the card is attached to a window; a tap opens the ad, the close mark
 * takes the card out of its container.
 */
public class NativeExpressAdView {
    public final AdInfo adData;
    /**
     * Sent as "win_price" with the show report; 0 until setWinPrice is called.
     */
    public int winPrice;
    public DspNativeExpressAd.InteractionListener listener;
    public View view;
    /**
     * Makes the show report happen once per instance. A second showAd builds a new card but keeps
     * this flag, so that card does not report a show.
     */
    public boolean shown;

    public NativeExpressAdView(AdInfo adData) {
        this.adData = adData;
    }

    public void setWinPrice(int winPrice) {
        this.winPrice = winPrice;
    }

    public void setListener(DspNativeExpressAd.InteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(final Context context) {
        int p8 = (int) DensityUtils.dpToPx(context, 8);
        RoundedStrokeView card = new RoundedStrokeView(context);
        card.setBackgroundColor(Color.WHITE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(p8, p8, p8, p8);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        IPDGlideHelper.loadImageRoundedCorners(context, imageView, adData.creative.imageUrl, 6);
        content.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(context, 160)));
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(adData.title);
        content.addView(titleView);
        TextView descView = new TextView(context);
        descView.setTextColor(Color.DKGRAY);
        descView.setText(adData.desc);
        content.addView(descView);
        card.addView(content);

        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(0x99000000);
        closeView.setPadding(p8, 0, p8, 0);
        // FrameLayout params with TOP | END gravity put the close mark in the card's top-end
        // corner, above the content.
        card.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // Covers the whole card; taps on the close mark go to its own listener instead, because
        // the close mark handles its own clicks.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdEventReporter.report(adData, "EVENT_CLICK");
                AdLoader.openLanding(context, adData);
                if (listener != null) {
                    listener.onNativeExpressAdClick();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card takes itself out of whatever parent holds it; a card with no parent
                // only reports the close.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (listener != null) {
                    listener.onNativeExpressAdClose();
                }
            }
        });
        // The show is reported on first attach rather than in showAd, so a card that is built but
        // never displayed is never counted.
        card.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    AdEventReporter.report(adData, "EVENT_SHOW", Collections.singletonMap("win_price", winPrice));
                    if (listener != null) {
                        listener.onNativeExpressAdShow();
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Stored only after the card is complete, so getView never returns a half-built card.
        view = card;
    }

    public View getView() {
        return view;
    }
}
