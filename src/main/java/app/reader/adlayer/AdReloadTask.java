/*
 * Runs against one AdManager2; cachedBitmap is nulled before loadAd, so the manager holds no
 * bitmap of the old theme when loading starts.
 */
package app.reader.adlayer;

/**
 * After a theme change the primary ad that is showing is drawn again in the new colours: its
 * bitmap is dropped and rendered anew.
 */
public class AdReloadTask implements Runnable {
    public final AdManager2 owner;

    public AdReloadTask(AdManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.cachedBitmap = null;
        owner.loadAd();
    }
}
