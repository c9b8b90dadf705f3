/*
 * Click handler that reports a click and then opens the item's landing page with its jump URL,
 * name, image and the processor's config extra.
 */
package app.novel.ad.banner;

import android.view.View;

import app.ad.info.AdItem;
import app.app.novel.ad.AdInsideHelper;
import app.novel.shelf.ad.ShelfAdHelper;

/**
 * A tap on the banner ad opens its landing page.
 */
public class BannerClickListener implements View.OnClickListener {
    public final AdViewProcessor processor;
    public final AdItem adItem;

    public BannerClickListener(AdViewProcessor processor, AdItem adItem) {
        this.processor = processor;
        this.adItem = adItem;
    }

    @Override
    public void onClick(View view) {
        AdInsideHelper.reportEvent("click", "yunyingencodechapter");
        // A processor without an adConfig passes an empty extra rather than null.
        ShelfAdHelper.openAdPage(adItem.jumpUrl, adItem.name, adItem.userImg,
                processor.adConfig == null ? "" : processor.adConfig.extra);
    }
}
