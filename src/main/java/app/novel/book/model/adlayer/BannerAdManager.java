package app.novel.book.model.adlayer;

import app.reader.adlayer.AdHost;

/**
 * The reader's bottom banner as FBReader names it: the same manager as AdHost.
 */
public class BannerAdManager extends AdHost {
}
