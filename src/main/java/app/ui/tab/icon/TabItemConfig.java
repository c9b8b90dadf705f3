/*
 * Plain holder of one tab's icons. useDrawable decides whether the Drawable fields or the two
 * resource ids are read.
 */
package app.ui.tab.icon;

import android.graphics.drawable.Drawable;

/**
 * The icons of one tab: drawables (with alternates for the night theme) when useDrawable is set,
 * else resource ids.
 */
public class TabItemConfig {
    public boolean useDrawable;
    public Drawable normalDrawable;
    public Drawable altNormalDrawable;
    public Drawable selectedDrawable;
    public Drawable altSelectedDrawable;
    public int normalIconResId;
    public int selectedIconResId;
}
