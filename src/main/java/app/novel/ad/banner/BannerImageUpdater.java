/*
 * Loads the banner image into the ad_pirated_banner view found inside the given banner, using the
 * URL that ReaderOperateBannerView.getBannerImageUrl returns for it, then logs a mark.
 */
package app.novel.ad.banner;

import com.baidu.searchbox.noveladapter.fresco.NovelContainerImageView;
import com.baidu.searchbox.story.ad.ReaderOperateBannerView;
import com.example.novelaarmerge.R;

import app.app.novel.util.core.AdLog;

public class BannerImageUpdater implements Runnable {

    public final ReaderOperateBannerView banner;

    public BannerImageUpdater(ReaderOperateBannerView bannerView) {
        banner = bannerView;
    }

    @Override
    public void run() {
        // The image view is looked up on every run, so the banner's children at that moment decide
        // whether an image is set.
        NovelContainerImageView imageView = (NovelContainerImageView) banner.findViewById(
                R.id.ad_pirated_banner);
        // When the view has no ad_pirated_banner image, nothing is loaded and nothing is logged.
        if (imageView != null) {
            imageView.setImageURI(ReaderOperateBannerView.getBannerImageUrl(banner));
            AdLog.mark("ReaderOperateBannerView");
        }
    }
}
