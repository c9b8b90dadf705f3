/*
 * Runnable for a theme switch: it clears the AdManager2's cachedBitmap before calling loadAd, so
 * the old-colour bitmap is not reused.
 */
package app.reader.adlayer;

/**
 * After a theme change the ad view is drawn again in the new colours: its bitmap is dropped and
 * rendered anew.
 */
public class ResetAdTask implements Runnable {
    public final AdManager2 owner;
    public final boolean isNight;

    public ResetAdTask(AdManager2 owner, boolean isNight) {
        this.owner = owner;
        this.isNight = isNight;
    }

    @Override
    public void run() {
        owner.cachedBitmap = null;
        owner.loadAd();
    }
}
