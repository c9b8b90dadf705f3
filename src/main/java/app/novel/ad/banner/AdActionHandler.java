package app.novel.ad.banner;

import app.app.novel.ad.AdInsideHelper;

/**
 * Handles a content change of an ad view on screen: a ready ad is bound again and reported.
 */
public class AdActionHandler implements AdContentListener {
    public final AdViewProcessor processor;

    public AdActionHandler(AdViewProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onAdContentChanged() {
        if (processor.adState == 2) {
            AdViewProcessor.bindAdContent(processor);
            AdInsideHelper.reportEvent("update", "adinside");
        }
    }
}
