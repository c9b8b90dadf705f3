/*
 * The fields are final and set once by the constructor, which stores each reference as given, so
 * the URL lists stay shared with the caller and are not copied.
 */
package novel.app.core.business.data.local.ad;

import java.util.List;

import app.ad.info.AdItem;

/**
 * One ad of a slot: its item, the bid's extra value, its show and click monitor URLs and the A/B
 * switches.
 */
public class AdEntry {
    public final AdItem item;
    public final String extraValue;
    public final List<String> showUrls;
    public final List<String> clickUrls;
    public final AbConfig abConfig;

    public AdEntry(AdItem item, String extraValue, List<String> showUrls, List<String> clickUrls, AbConfig abConfig) {
        this.item = item;
        this.extraValue = extraValue;
        this.showUrls = showUrls;
        this.clickUrls = clickUrls;
        this.abConfig = abConfig;
    }
}
