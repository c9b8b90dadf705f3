/*
 * Single-method callback used as a processor's content listener; ProcessorContentListener rebinds
 * the content when it fires.
 */
package app.novel.ad.banner;

/**
 * Hears that the ad data of a view changed and must be bound again.
 */
public interface AdContentListener {
    void onAdContentChanged();
}
