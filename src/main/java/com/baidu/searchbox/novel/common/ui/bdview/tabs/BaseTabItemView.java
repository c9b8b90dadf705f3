/*
 * Builds the tab from its inflated layout and three icon providers, each yielding an ImageView
 * whose alpha the view animates. setSelected cross-fades the normal and selected icons, and
 * setLoading fades the loading icon in or out, both over FADE_DURATION. Night mode reaches the
 * view through NightModeHelper while it is attached to a window, and onNightModeChanged then puts
 * the night or day filter on the normal and selected icons.
 */
package com.baidu.searchbox.novel.common.ui.bdview.tabs;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.novelaarmerge.R;

import app.animation.EaseOutQuintInterpolator;
import app.colorfilter.ColorFilterProvider;
import app.colorfilter.NullProvider;
import app.nightmode.EventListener;
import app.nightmode.NightModeListenerAdapter;
import app.provider.ValueProvider;
import app.ui.tab.icon.TabIconProvider;
import app.ui.tab.icon.TabItemConfig;
import app.ui.tab.icon.TabLoadingIconProvider;
import app.ui.tab.icon.TabNormalIconProvider;
import app.ui.animation.bezier.BezierInterpolator;
import app.ui.tab.icon.TabSelectIconProvider;
import novel.sdk.core.theme.NightModeHelper;

/**
 * One home tab: its normal, selected and loading icons, stacked, shown by fading their alpha. At night,
 * icons given as resources (which have no night variant) are dimmed by a colour filter.
 */
public class BaseTabItemView extends FrameLayout implements EventListener {
    public final Context context;
    public final TabItemConfig config;
    public final TabIconProvider<ImageView> normalIcon;
    public final TabIconProvider<ImageView> selectIcon;
    public final TabIconProvider<ImageView> loadingIcon;
    public final NightModeListenerAdapter nightModeListener = new NightModeListenerAdapter(this);
    public final ValueProvider nightFilter = new ColorFilterProvider(new PorterDuffColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP));
    public final ValueProvider dayFilter = new NullProvider();
    /**
     * Milliseconds; shared by the selection cross-fade and the loading fade.
     */
    public static final long FADE_DURATION = 200;

    public BaseTabItemView(Context context, TabItemConfig config) {
        super(context);
        this.context = context;
        this.config = config;
        LayoutInflater.from(context).inflate(R.layout.novel_home_tab_item, this, true);
        normalIcon = new TabNormalIconProvider(this, config);
        selectIcon = new TabSelectIconProvider(this, config);
        loadingIcon = new TabLoadingIconProvider(this);
        // Runs only after the providers are assigned, since the overridden setSelected reads them;
        // every tab starts faded to its normal icon.
        setSelected(false);
        // Sets the filter for the current mode here, because the listener is registered only on
        // attach and would not report the mode before that.
        onNightModeChanged(NightModeHelper.isNightMode());
    }

    /**
     * A drawable that replaces the one of the given resource (e.g. from a skin); none here.
     */
    public Drawable getCustomDrawable(int resId) {
        return null;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Both fades use the same duration and curve, so starting from rest the two alphas add up
        // to 1 throughout; ViewPropertyAnimator starts from the current alpha, so a quick reselect
        // reverses from wherever the fade had got to.
        normalIcon.get().animate().alpha(selected ? 0f : 1f).setDuration(FADE_DURATION)
                .setInterpolator(new EaseOutQuintInterpolator());
        selectIcon.get().animate().alpha(selected ? 1f : 0f).setDuration(FADE_DURATION)
                .setInterpolator(new EaseOutQuintInterpolator());
    }

    public void setLoading(boolean loading) {
        // Each run needs its own Bezier interpolator: it resumes its search where the last call ended.
        loadingIcon.get().animate().alpha(loading ? 1f : 0f).setDuration(FADE_DURATION)
                .setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach and removed on each detach, so a re-attached tab registers
        // again.
        NightModeHelper.register(nightModeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        NightModeHelper.unregister(nightModeListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        // With config.useDrawable set the icons are left alone in both modes, keeping whatever
        // filter they already had.
        if (config.useDrawable) {
            return;
        }
        // Picks the provider by mode and casts what its transform(null) returns; the same value
        // goes on both icons so they match whichever one is visible.
        ColorFilter filter = (ColorFilter) (isNightMode ? nightFilter : dayFilter).transform(null);
        normalIcon.get().setColorFilter(filter);
        selectIcon.get().setColorFilter(filter);
    }
}
