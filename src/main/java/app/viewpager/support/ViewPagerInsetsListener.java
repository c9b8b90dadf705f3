package app.viewpager.support;

import android.graphics.Rect;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerInsetsListener implements OnApplyWindowInsetsListener {

  public final ViewPager pager;
  public final Rect tempRect;

  public ViewPagerInsetsListener(ViewPager pager) {
    this.pager = pager;
    tempRect = new Rect();
  }


  /**
   * The pager consumes only the insets that every child leaves unconsumed, so the result holds the
   * smallest value on each side.
   */
  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat proxyInsets) {
    // First let the view itself try and consume them...
    proxyInsets = ViewCompat.onApplyWindowInsets(view, proxyInsets);
    if (proxyInsets.isConsumed()) {
      // If the view consumed all of the window insets, return now
      return proxyInsets;
    }

    // The Rect is reused on every pass to avoid allocating one. With no children, the pager's own
    // insets pass through unchanged.
    final Rect acc = tempRect;
    acc.left = proxyInsets.getSystemWindowInsetLeft();
    acc.top = proxyInsets.getSystemWindowInsetTop();
    acc.right = proxyInsets.getSystemWindowInsetRight();
    acc.bottom = proxyInsets.getSystemWindowInsetBottom();

    // Now dispatch to the view pager's children, keeping the smallest
    // left/top/right/bottom insets.
    for (int i = 0, z = pager.getChildCount(); i < z; i++) {
      final View child = pager.getChildAt(i);

      // Dispatch the insets to the child
      final WindowInsetsCompat childInsets =
          ViewCompat.dispatchApplyWindowInsets(child, proxyInsets);
      // Accumulate the left/top/right/bottom insets


      acc.left = Math.min(childInsets.getSystemWindowInsetLeft(), acc.left);
      acc.top = Math.min(childInsets.getSystemWindowInsetTop(), acc.top);
      acc.right = Math.min(childInsets.getSystemWindowInsetRight(), acc.right);
      acc.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), acc.bottom);
    }

    // Now apply a new insets with the accumulated insets

    WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(proxyInsets);
    // Only the system window insets are set from the accumulated rect.
    builder.setSystemWindowInsets(Insets.of(acc));
    return builder.build();
  }
}
