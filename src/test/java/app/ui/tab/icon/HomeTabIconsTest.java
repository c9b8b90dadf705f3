/*
 * Checks the icon layers of HomeFragmentTabHost after a tab change and under night mode. Each tab
 * item view holds a normal, a selected and a loading icon whose alphas are faded. The test waits
 * twice FADE_DURATION of looper time so the fades finish before alphas are read. Night mode is a
 * global setting, so tearDown turns it off for later tests even when an assert fails.
 */
package app.ui.tab.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.baidu.searchbox.novel.common.ui.bdview.tabs.BaseTabItemView;
import com.baidu.searchbox.novel.common.ui.bdview.tabs.HomeFragmentTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import novel.sdk.core.theme.NightModeHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeTabIconsTest {

    @After
    public void tearDown() {
        NightModeHelper.setNightMode(false);
    }

    /**
     * Both tabs use the same stock star drawables for their normal and selected icons.
     */
    private static TabItemConfig icons() {
        TabItemConfig config = new TabItemConfig();
        config.normalIconResId = android.R.drawable.star_off;
        config.selectedIconResId = android.R.drawable.star_on;
        return config;
    }

    @Test
    public void theTabHostFadesTheIconsOfTheCurrentTabAndDimsThemAtNight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeFragmentTabHost host = new HomeFragmentTabHost(activity);
        BaseTabItemView shelf = host.addTab("shelf", icons(), new View(activity));
        BaseTabItemView store = host.addTab("store", icons(), new View(activity));
        // The host becomes the activity's content before the click, so the tab views are attached
        // when the click and the fades run.
        activity.setContentView(host);

        // After the fades, shelf should show normal 1 and selected 0. Store should show normal 0,
        // selected 1 and loading 1.
        store.performClick();
        store.setLoading(true);
        // Idling twice FADE_DURATION leaves room for the fades to finish before the alphas are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseTabItemView.FADE_DURATION * 2));

        assertEquals(1f, shelf.normalIcon.get().getAlpha(), 0f);
        assertEquals(0f, shelf.selectIcon.get().getAlpha(), 0f);
        assertEquals(0f, store.normalIcon.get().getAlpha(), 0f);
        assertEquals(1f, store.selectIcon.get().getAlpha(), 0f);
        assertEquals(1f, store.loadingIcon.get().getAlpha(), 0f);

        // The icons gain a color filter when night mode is turned on and lose it when it is turned
        // off. This happens on the existing icon views, without rebuilding the tabs.
        assertNull(shelf.normalIcon.get().getColorFilter());
        NightModeHelper.setNightMode(true);
        assertNotNull(shelf.normalIcon.get().getColorFilter());
        assertNotNull(store.selectIcon.get().getColorFilter());
        NightModeHelper.setNightMode(false);
        assertNull(shelf.normalIcon.get().getColorFilter());
    }
}
