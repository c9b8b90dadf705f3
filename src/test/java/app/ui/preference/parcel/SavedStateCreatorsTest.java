/*
 * Saves each widget's view state, sends it through a Parcel and restores it into a freshly built
 * widget of the same kind and id. Each test then checks that the widget came back where it was.
 * throughParcel and restored do this round trip for views saved into a SparseArray. The time
 * picker preference saves into a Bundle instead. The ViewPager test calls SavedStateCreator
 * directly with a class loader. Hierarchy state is keyed by view id, so each widget and its twin
 * are given the same id.
 */
package app.ui.preference.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.searchbox.novel.common.ui.bdview.customs.viewpager.NovelDrawablePageIndicator;
import com.baidu.searchbox.novel.common.ui.bdview.slide.SlidingPaneLayout;
import com.baidu.searchbox.novel.common.ui.bdview.tabs.HomeFragmentTabHost;
import com.baidu.searchbox.novel.common.widget.bdbase.TimePickerPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.tab.icon.TabItemConfig;
import app.viewpager.support.SavedStateCreator;

/**
 * Each widget's state is saved, sent through a Parcel (where its CREATOR rebuilds it) and restored
 * into a new widget, as when the process is brought back.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedStateCreatorsTest {
    /**
     * Each test gets a fresh instance of this class, and so a fresh activity supplying the
     * context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Writing the whole array and reading it back from position 0 sends each stored state through
     * its CREATOR. The test class's loader is passed so the widget state classes can be found. The
     * raw casts bridge SparseArray<Parcelable> and the untyped Parcel methods.
     */
    private static SparseArray<Parcelable> throughParcel(SparseArray<Parcelable> states) {
        Parcel parcel = Parcel.obtain();
        parcel.writeSparseArray((SparseArray) states);
        parcel.setDataPosition(0);
        SparseArray<Parcelable> read = (SparseArray) parcel.readSparseArray(SavedStateCreatorsTest.class.getClassLoader());
        parcel.recycle();
        return read;
    }

    private static <T extends View> T restored(T from, T to) {
        SparseArray<Parcelable> states = new SparseArray<>();
        // Android saves state only for views that have an id, which is why every widget below sets
        // one before this call.
        from.saveHierarchyState(states);
        to.restoreHierarchyState(throughParcel(states));
        return to;
    }

    /**
     * Both hosts are built the same way, with id 1, the same two tags and stock star drawables, so
     * the second host can take the first one's state.
     */
    private HomeFragmentTabHost tabHost() {
        HomeFragmentTabHost host = new HomeFragmentTabHost(activity);
        host.setId(1);
        for (String tag : new String[]{"shelf", "store"}) {
            TabItemConfig config = new TabItemConfig();
            config.normalIconResId = android.R.drawable.star_off;
            config.selectedIconResId = android.R.drawable.star_on;
            host.addTab(tag, config, new View(activity));
        }
        return host;
    }

    @Test
    public void homeTabHostComesBackOnItsTab() {
        HomeFragmentTabHost host = tabHost();
        host.setCurrentTabByTag("store");
        assertEquals("store", restored(host, tabHost()).getCurrentTabTag());
    }

    @Test
    public void pageIndicatorComesBackOnItsPage() {
        NovelDrawablePageIndicator indicator = new NovelDrawablePageIndicator(activity);
        indicator.setId(2);
        // onPageSelected(2) records page 2 on the indicator without any pager attached.
        indicator.onPageSelected(2);
        NovelDrawablePageIndicator other = new NovelDrawablePageIndicator(activity);
        other.setId(2);
        assertEquals(2, restored(indicator, other).currentPage);
    }

    private SlidingPaneLayout slidingPane() {
        SlidingPaneLayout pane = new SlidingPaneLayout(activity);
        pane.setId(3);
        // Two 300 px children add up to 600 px, more than the 400 px the pane is measured at
        // below. Under that layout the test expects the pane to be slideable.
        pane.addView(new View(activity), new ViewGroup.LayoutParams(300, 400));
        pane.addView(new View(activity), new ViewGroup.LayoutParams(300, 400));
        return pane;
    }

    @Test
    public void slidingPaneComesBackOpen() {
        SlidingPaneLayout pane = slidingPane();
        pane.openPane();
        SlidingPaneLayout other = restored(pane, slidingPane());
        // The restored pane is measured and laid out before isSlideable and isOpen are checked.
        other.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        other.layout(0, 0, 400, 400);
        assertTrue(other.isSlideable());
        assertTrue(other.isOpen());
    }

    @Test
    public void timePickerPreferenceComesBackWithItsTime() {
        // A preference saves and restores its state by key, so both preferences must share the key
        // "reminder".
        TimePickerPreference preference = new TimePickerPreference(activity, null);
        preference.setKey("reminder");
        preference.setTime(7, 30);
        Bundle bundle = new Bundle();
        preference.saveHierarchyState(bundle);

        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // The read Bundle gets the test's class loader so the preference's saved state class can
        // be unparcelled when restore reads it.
        read.setClassLoader(getClass().getClassLoader());
        TimePickerPreference other = new TimePickerPreference(activity, null);
        other.setKey("reminder");
        other.restoreHierarchyState(read);

        assertEquals(7, other.hour);
        assertEquals(30, other.minute);
        // Worked format: hour 7 and minute 30 give the zero-padded summary "07:30".
        assertEquals("07:30", other.getSummary());
    }

    private ViewPager viewPager() {
        ViewPager pager = new ViewPager(activity);
        // The adapter has three pages and creates no views, which is enough for setCurrentItem(2)
        // to be saved and restored.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        return pager;
    }

    @Test
    public void viewPagerStateIsRebuiltByTheCreatorWithTheGivenClassLoader() {
        ViewPager pager = viewPager();
        pager.setId(4);
        pager.setCurrentItem(2);
        SparseArray<Parcelable> states = new SparseArray<>();
        pager.saveHierarchyState(states);

        Parcel parcel = Parcel.obtain();
        // Only the pager's own state is written, not the whole array, so the creator reads exactly
        // one object.
        states.get(4).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The class-loader form of createFromParcel must rebuild a ViewPager.SavedState and use up
        // every byte written, which the dataAvail check shows.
        Object state = new SavedStateCreator().createFromParcel(parcel, getClass().getClassLoader());
        assertTrue(state instanceof ViewPager.SavedState);
        assertFalse(parcel.dataAvail() > 0);

        // The rebuilt state replaces the original under id 4, so the new pager restores from it
        // and ends on item 2.
        states.put(4, (Parcelable) state);
        ViewPager other = viewPager();
        other.setId(4);
        other.restoreHierarchyState(states);
        assertEquals(2, other.getCurrentItem());
    }
}
