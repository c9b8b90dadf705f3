/*
 * Lazily inflates a tab's loading-icon ViewStub on the first get and returns the same ImageView on
 * every later call. The icon starts fully transparent. It shows the tab view's custom loading
 * drawable, or the app's own loading resource when the tab view returns null.
 */
package app.ui.tab.icon;

import android.graphics.drawable.Drawable;
import android.view.ViewStub;
import android.widget.ImageView;

import com.baidu.searchbox.novel.common.ui.bdview.tabs.BaseTabItemView;
import com.example.novelaarmerge.R;

/**
 * Loading Tab Icon Provider
 */
public class TabLoadingIconProvider implements TabIconProvider<ImageView> {

    public ImageView imageView;
    public final BaseTabItemView tabView;

    public TabLoadingIconProvider(BaseTabItemView tabItemView) {
        this.tabView = tabItemView;
    }

    @Override
    public ImageView get() {
        // A ViewStub inflates only once and removes itself from the layout, so the cached view is
        // the only handle after the first call.
        if (imageView == null) {
            ViewStub viewStub = (ViewStub) tabView.findViewById(R.id.home_tab_item_loading_view);
            imageView = (ImageView) viewStub.inflate();
            // Starts invisible; it stays hidden until something raises its alpha.
            imageView.setAlpha(0f);
            Drawable img = tabView.getCustomDrawable(R.drawable.novel_home_tab_loading);
            if (img != null) {
                imageView.setImageDrawable(img);
            } else {
                imageView.setImageDrawable(tabView.context.getResources().getDrawable(R.drawable.novel_home_tab_loading));
            }
        }
        return imageView;
    }

}
