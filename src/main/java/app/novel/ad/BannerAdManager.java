package app.novel.ad;

import app.reader.adlayer.AdHost;

/**
 * The reader's bottom banner as the page animation names it: the same manager as AdHost.
 */
public class BannerAdManager extends AdHost {
}
