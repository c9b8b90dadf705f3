/*
 * Shows the hint in four steps: it picks one text resource, recolours the first child if that
 * child is a TextView, tints the background, and makes the view visible. The layout must supply
 * that TextView as child 0; without it, only the background and visibility change.
 */
package org.velnonor.android.fbreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.novelaarmerge.R;

/**
 * The first-run hint over the reader: it tells how to turn pages in the chosen mode (vertical
 * scroll, left-hand or the usual tap zones), in day or night colours.
 */
public class UserEduView extends FrameLayout {

    public UserEduView(Context context) {
        super(context);
    }

    public UserEduView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(boolean verticalScroll, boolean nightMode) {
        show(verticalScroll, nightMode, false);
    }

    public void show(boolean verticalScroll, boolean nightMode, boolean leftHand) {
        int text;
        // Vertical scroll takes precedence over left-hand: with both true, the scroll text is
        // shown.
        if (verticalScroll) {
            text = R.string.bdreader_user_edu_scroll_text;
        } else if (leftHand) {
            text = R.string.bdreader_user_edu_lefthand_text;
        } else {
            text = R.string.bdreader_user_edu_text;
        }
        // Guarded so that a view with no children, or with another kind of first child, does not
        // throw.
        if (getChildCount() > 0 && getChildAt(0) instanceof TextView) {
            TextView hint = (TextView) getChildAt(0);
            hint.setText(text);
            hint.setTextColor(getResources().getColor(nightMode ? R.color.ff999999 : R.color.ffffff));
        }
        setBackgroundColor(getResources().getColor(nightMode ? R.color.color_58000000 : R.color.color_51000000));
        setVisibility(View.VISIBLE);
    }
}
