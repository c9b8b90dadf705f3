/*
 * Lazily inflates the normal-state icon of a tab on the first get and returns the cached ImageView
 * after that. The image comes from the TabItemConfig. When useDrawable is set, it uses ready
 * drawables picked by DeviceCheck.check(). Otherwise it uses the tab view's custom drawable for
 * normalIconResId, or the plain resource when that is null.
 */
package app.ui.tab.icon;

import android.graphics.drawable.Drawable;
import android.view.ViewStub;
import android.widget.ImageView;

import com.baidu.searchbox.novel.common.ui.bdview.tabs.BaseTabItemView;
import com.example.novelaarmerge.R;

import app.novel.sdk.util.device.DeviceCheck;

/**
 * Normal state Tab Icon Provider
 */
public class TabNormalIconProvider implements TabIconProvider<ImageView> {

    public ImageView imageView;
    public final BaseTabItemView tabView;
    public final TabItemConfig tabItem;

    public TabNormalIconProvider(BaseTabItemView tabItemView, TabItemConfig tabItemInfo) {
        this.tabView = tabItemView;
        this.tabItem = tabItemInfo;
    }

    @Override
    public ImageView get() {
        // A ViewStub can be inflated only once, so later calls must reuse the stored view.
        if (imageView == null) {
            ViewStub viewStub = (ViewStub) tabView.findViewById(R.id.home_tab_item_imageview);
            imageView = (ImageView) viewStub.inflate();
            // Starts fully transparent; it stays hidden until something raises its alpha.
            imageView.setAlpha(0f);
            if (tabItem.useDrawable) {
                // In this branch resource ids are ignored, and a null drawable simply leaves the
                // view without an image.
                imageView.setImageDrawable(DeviceCheck.check() ? tabItem.altNormalDrawable : tabItem.normalDrawable);
            } else {
                Drawable img = tabView.getCustomDrawable(tabItem.normalIconResId);
                if (img != null) {
                    imageView.setImageDrawable(img);
                } else {
                    imageView.setImageDrawable(tabView.context.getResources().getDrawable(tabItem.normalIconResId));
                }
            }
        }
        return imageView;
    }
}
