/*
 * Bridges the result of an ad data request into an AdViewProcessor: delivered data is stored,
 * turned into a slot and bound, while a failure resets the processor's ad state.
 */
package app.novel.ad.banner;

import app.app.novel.ad.common.core.DataCallback;
import app.novel.shelf.ad.ShelfAdHelper;
import novel.app.core.shelf.model.AdInfo;

/**
 * Takes the ad data of a request into the processor: its slot is built, the content bound; a
 * failure empties the ad state.
 */
public class AdDataCallback implements DataCallback<AdInfo> {
    public final AdViewProcessor processor;

    public AdDataCallback(AdViewProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onData(AdInfo data) {
        // The data and the slot built from it are both set before binding starts, so the bind sees
        // the new values.
        AdViewProcessor.setAdData(processor, data);
        AdViewProcessor.setAdSlotInfo(processor, ShelfAdHelper.buildAdSlot(data, null, null));
        AdViewProcessor.bindAdContent(processor);
    }

    @Override
    public void onFailure(String reason) {
        processor.resetAdState();
    }
}
