package app.viewpager.support;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.core.graphics.InsetsHelper;
import app.core.view.InsetsBuilder;
import app.core.view.InsetsBuilder29;
import app.core.view.InsetsBuilder30;
import app.core.view.InsetsBuilderBase;
import app.core.view.OnApplyWindowInsetsListener;
import app.core.view.TimeoutHandler;
import app.core.view.WindowInsetsDispatcher;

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
  public TimeoutHandler applyWindowInsets(View view, TimeoutHandler proxyInsets) {
    // First let the view itself try and consume them...
    proxyInsets = WindowInsetsDispatcher.dispatchToView(view, proxyInsets);
    if (proxyInsets.romDisplay.isConsumed()) {
      // If the view consumed all of the window insets, return now
      return proxyInsets;
    }

    // The Rect is reused on every pass to avoid allocating one. With no children, the pager's own
    // insets pass through unchanged.
    final Rect acc = tempRect;
    acc.left = proxyInsets.getLeft();
    acc.top = proxyInsets.getTop();
    acc.right = proxyInsets.getRight();
    acc.bottom = proxyInsets.getBottom();

    // Now dispatch to the view pager's children, keeping the smallest
    // left/top/right/bottom insets.
    for (int i = 0, z = pager.getChildCount(); i < z; i++) {
      final View child = pager.getChildAt(i);

      // Dispatch the insets to the child
      final TimeoutHandler childInsets =
          WindowInsetsDispatcher.dispatchToChild(child, proxyInsets);
      // Accumulate the left/top/right/bottom insets


      acc.left = Math.min(childInsets.getLeft(), acc.left);
      acc.top = Math.min(childInsets.getTop(), acc.top);
      acc.right = Math.min(childInsets.getRight(), acc.right);
      acc.bottom = Math.min(childInsets.getBottom(), acc.bottom);
    }

    // Now apply a new insets with the accumulated insets

    InsetsBuilder builder;
    // The builder class is picked by API level: 30 and up, 29, and everything below.
    if (Build.VERSION.SDK_INT >= 30) {
      builder = new InsetsBuilder30(proxyInsets);
    } else if (Build.VERSION.SDK_INT >= 29) {
      builder = new InsetsBuilder29(proxyInsets);
    } else {
      builder = new InsetsBuilderBase(proxyInsets);
    }
    // Only the system window insets are set from the accumulated rect.
    builder.setSystemWindowInsets(InsetsHelper.fromRect(acc));
    return builder.build();
  }
}
