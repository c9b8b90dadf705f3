/*
 * Listens to a ViewPager and draws the indicator drawable in the slot of the selected page. It
 * redraws whenever the page, pager or drawable changes. currentPage is the only position state:
 * taken from the pager on attach, updated in onPageSelected and carried across recreation by
 * SavedState. Scroll offsets are ignored, so the indicator jumps between slots instead of
 * following a swipe.
 */
package com.baidu.searchbox.novel.common.ui.bdview.customs.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.customview.view.AbsSavedState;
import androidx.viewpager.widget.ViewPager;

import app.pageindicator.PageIndicatorCreator;

/**
 * Draws a drawable under the current page of a ViewPager, one equal slot of its width per page.
 */
public class NovelDrawablePageIndicator extends View implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    public Drawable indicatorDrawable;
    public int currentPage;

    public NovelDrawablePageIndicator(Context context) {
        this(context, null);
    }

    public NovelDrawablePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        // Removing this listener from the old pager keeps a replaced pager from moving the
        // indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // pager must not be null. The page is read now so the first draw matches the pager without
        // waiting for a selection.
        pager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicatorDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter and a drawable are all set.
        if (viewPager == null || viewPager.getAdapter() == null || indicatorDrawable == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Guards the division below against an empty adapter.
        if (count == 0) {
            return;
        }
        // Integer division: a 1000 px view with 3 pages gives 333 px slots, so page 2 spans 666 to
        // 999 and the last pixel stays uncovered.
        int slot = getWidth() / count;
        // currentPage is not clamped to count, so a stale page past the end is drawn outside the
        // view's width.
        indicatorDrawable.setBounds(currentPage * slot, 0, (currentPage + 1) * slot, getHeight());
        indicatorDrawable.draw(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPage = currentPage;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State of another type goes straight to the superclass and leaves currentPage unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Restored from saved state, possibly before a pager is set; setViewPager later overwrites
        // it with the pager's current item.
        currentPage = savedState.currentPage;
        invalidate();
    }

    public static class SavedState extends AbsSavedState {
        /**
         * Restoring goes through PageIndicatorCreator. The two-argument constructor reads the
         * super state and then currentPage, the order writeToParcel writes them.
         */
        public static final Parcelable.Creator CREATOR = new PageIndicatorCreator();

        public int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
