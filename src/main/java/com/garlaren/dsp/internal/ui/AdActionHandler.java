/*
 * Builds a dimmed full-screen overlay in code that holds a centered reward card, then shows it
 * with a countdown, optional image and description, and reports which action the user picks. The
 * constructors build the whole view tree once, hidden; show fills it and makes it visible, and
 * each click handler notifies the stored callback and then calls dismiss. The callback and the
 * child views are shared fields that dismiss and onDetachedFromWindow clear. A later show sets a
 * new callback, but content is only updated while the views still exist.
 */
package com.garlaren.dsp.internal.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.dsp.R;
import com.garlaren.dsp.internal.device.DensityUtils;
import com.garlaren.dsp.internal.device.StringUtils;
import com.garlaren.dsp.internal.widget.TouchCoordsView;
import com.garlaren.dsp.open.IPDGlideHelper;

import java.util.Locale;
import java.util.Map;

/**
 * Full-screen dimmed overlay with a reward countdown card offering detail, continue and give-up
 * actions. Touch coordinates recorded by the base view are passed along with the detail click.
 */
public class AdActionHandler extends TouchCoordsView {
    /**
     * Shared by the detail link and both colored spans of the countdown title, so one change
     * recolors all three.
     */
    public static final int ACCENT_COLOR = Color.parseColor("#3185FC");

    /**
     * The child views are public fields created in initViews and set to null on detach; code that
     * reads them must allow for null.
     */
    public ImageView imageView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView detailButton;
    public TextView continueButton;
    public TextView giveUpButton;

    /**
     * Set by show and cleared by dismiss or detach; the click handlers check it for null, so a
     * click after either clear only hides the overlay.
     */
    public OnAdActionCallback callback;

    /**
     * One method per outcome: the detail link, the close icon and the continue button, and the
     * give-up link.
     */
    public interface OnAdActionCallback {
        void onDetailClicked(Map<String, Object> touchCoords);

        void onClose();

        void onGiveUp();
    }

    public AdActionHandler(Context context) {
        this(context, null, 0);
    }

    public AdActionHandler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so the view tree is built exactly once per instance.
     */
    public AdActionHandler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Each call replaces the callback. An empty image or description hides that view.
     */
    public void show(int durationSeconds, String img, String desc, OnAdActionCallback callback) {
        // The callback is stored and the overlay made visible before the null check, so even after
        // detach these two steps still take effect.
        this.callback = callback;
        setVisibility(VISIBLE);
        // The views are set to null once the overlay is detached.
        if (titleView == null) {
            return;
        }
        // The count is formatted into the title on each call; no timer is run here, so the caller
        // must call show again to change it.
        titleView.setText(buildCountdownText(durationSeconds));
        if (StringUtils.isNotEmpty(img)) {
            IPDGlideHelper.loadImageRoundedCorners(getContext(), imageView, img, 10);
        } else {
            imageView.setVisibility(GONE);
        }
        if (StringUtils.isNotEmpty(desc)) {
            descriptionView.setText(desc);
        } else {
            descriptionView.setVisibility(GONE);
        }
    }

    /**
     * Sizes are converted from dp once and cast to int, dropping any fractional pixel.
     */
    public final void initViews(Context context) {
        int p2 = (int) DensityUtils.dpToPx(context, 2);
        int p4 = (int) DensityUtils.dpToPx(context, 4);
        int p12 = (int) DensityUtils.dpToPx(context, 12);
        int p18 = (int) DensityUtils.dpToPx(context, 18);
        int p24 = (int) DensityUtils.dpToPx(context, 24);
        int siz60 = (int) DensityUtils.dpToPx(context, 60);
        int width = (int) DensityUtils.dpToPx(context, 280);

        // Every action notifies first and then dismisses. dismiss clears the callback, so each
        // show delivers at most one action.
        final OnClickListener detailClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onDetailClicked(getTouchCoords().toMap());
                }
                dismiss();
            }
        };
        final OnClickListener closeClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onClose();
                }
                dismiss();
            }
        };
        final OnClickListener giveUpClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onGiveUp();
                }
                dismiss();
            }
        };

        // Consumes taps on the dimmed backdrop so they do not reach the views underneath.
        setClickable(true);
        setBackgroundColor(Color.parseColor("#66000000"));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Stays hidden until show is called.
        setVisibility(GONE);

        // These two locals are reused for several children, so each new params object must be
        // created before it is changed.
        FrameLayout.LayoutParams params;
        FrameLayout frameLayout;

        // This wrapper holds both the card and the close icon. As a result, the icon sits over the
        // card's top-left corner, inset by 4 dp.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frameLayout = new FrameLayout(context);
        addView(frameLayout, params);

        // The card has a fixed width of 280 dp and grows in height with its content.
        params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundResource(R.drawable.ipd_bg_light);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(p18, p24, p18, p24);
        frameLayout.addView(linearLayout, params);

        // With no gravity set, FrameLayout places the icon at its top-left; it is added after the
        // card, so it is drawn above it.
        FrameLayout.MarginLayoutParams params2 = new FrameLayout.LayoutParams(p24, p24);
        params2.setMargins(p4, p4, 0, 0);
        ImageView closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.ipd_close_dark);
        closeView.setOnClickListener(closeClick);
        frameLayout.addView(closeView, params2);

        titleView = new TextView(context);
        titleView.setMaxLines(2);
        titleView.setTextColor(0xFF000000);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The image is a fixed 60 dp square; FIT_XY stretches any source to fill it without
        // keeping its aspect ratio.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(siz60, siz60);
        params1.topMargin = p12;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        linearLayout.addView(imageView, params1);

        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.topMargin = p12;
        // Long descriptions are cut at two lines with an ellipsis at the end.
        descriptionView = new TextView(context);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setMaxLines(2);
        descriptionView.setTextSize(20);
        descriptionView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(descriptionView, params1);

        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.topMargin = p12;
        // The small padding enlarges the tap area of the detail link slightly beyond its text.
        detailButton = new TextView(context);
        detailButton.setPadding(p2, p2, p2, p2);
        detailButton.setText("查看详情 >");
        detailButton.setTextColor(ACCENT_COLOR);
        detailButton.setTextSize(16);
        detailButton.setTypeface(Typeface.DEFAULT_BOLD);
        detailButton.setOnClickListener(detailClick);
        linearLayout.addView(detailButton, params1);

        // The width -1 equals MATCH_PARENT, so the button spans the card's content width less 12
        // dp on each side.
        params1 = new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.topMargin = p12;
        params1.setMarginStart(p12);
        params1.setMarginEnd(p12);
        continueButton = new TextView(context);
        continueButton.setBackgroundResource(R.drawable.ipd_bg_blue);
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setPadding(p12, p12, p12, p12);
        continueButton.setText("继续观看");
        continueButton.setTextColor(Color.WHITE);
        continueButton.setTextSize(12);
        // Continue shares the close handler, so both end in onClose.
        continueButton.setOnClickListener(closeClick);
        linearLayout.addView(continueButton, params1);

        params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.topMargin = p12;
        // No text color is set, so the give-up link uses the TextView default rather than the
        // accent color.
        giveUpButton = new TextView(context);
        giveUpButton.setPadding(p2, p2, p2, p2);
        giveUpButton.setText("放弃奖励");
        giveUpButton.setTextSize(12);
        giveUpButton.setOnClickListener(giveUpClick);
        linearLayout.addView(giveUpButton, params1);
    }

    /**
     * Colors the count with its unit and the last two characters. The count starts at index 2, and
     * the span ends at 4 for one digit and at 5 for two. For example, 30 gives "30秒" in [2,5). The
     * fixed end assumes a count from 0 to 99.
     */
    public final SpannableString buildCountdownText(int countDown) {
        String text = String.format(Locale.getDefault(), "再看%d秒，即可获得奖励", countDown);
        final SpannableString sb = new SpannableString(text);
        // A count of 9 gives "再看9秒" with the span at [2,4), covering the digit and its unit.
        int second = countDown >= 10 ? 5 : 4;
        sb.setSpan(new ForegroundColorSpan(ACCENT_COLOR), 2, second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span is counted back from the text end, so it stays on the last two
        // characters whatever the count's width.
        sb.setSpan(new ForegroundColorSpan(ACCENT_COLOR), text.length() - 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Clearing the callback stops later clicks from reaching the receiver that was passed to show.
     */
    public final void dismiss() {
        callback = null;
        // The child views are only hidden, not removed, so the same instance can be shown again.
        setVisibility(GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        // The base class runs its detach handling first, then every view reference and the
        // callback are dropped; show checks titleView to detect this state.
        super.onDetachedFromWindow();
        titleView = null;
        imageView = null;
        descriptionView = null;
        detailButton = null;
        callback = null;
        continueButton = null;
        giveUpButton = null;
    }
}
