/*
 * Checks that a ViewPager using ViewPagerInsetsListener passes the window insets to each child and
 * returns, side by side, the smallest insets any child leaves. Each child here ignores what it
 * receives and hands back a fixed set, so the expected result is the per-side minimum of those
 * sets alone.
 */
package app.viewpager.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerInsetsListenerTest {

    /**
     * Builds a child whose insets listener always returns the given insets, no matter what the
     * pager passes down.
     */
    private static View childLeaving(Activity activity, final Insets left) {
        View child = new View(activity);
        ViewCompat.setOnApplyWindowInsetsListener(child, (v, insets) ->
                new WindowInsetsCompat.Builder(insets).setSystemWindowInsets(left).build());
        return child;
    }

    @Test
    public void thePagerKeepsTheSmallestInsetsItsChildrenLeaveOnEachSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.addView(childLeaving(activity, Insets.of(5, 20, 30, 40)));
        // Per side, left takes min(5, 10) = 5, top min(20, 0) = 0, right min(30, 30) = 30 and
        // bottom min(40, 35) = 35.
        pager.addView(childLeaving(activity, Insets.of(10, 0, 30, 35)));
        ViewCompat.setOnApplyWindowInsetsListener(pager, new ViewPagerInsetsListener(pager));

        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build();
        WindowInsetsCompat result = ViewCompat.dispatchApplyWindowInsets(pager, insets);

        // The pager's own (10, 20, 30, 40) does not survive on any side where a child left less,
        // so left drops to 5 even though the pager offered 10.
        assertEquals(Insets.of(5, 0, 30, 35), result.getSystemWindowInsets());
    }
}
