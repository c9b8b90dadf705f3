/*
 * Runnable that calls its AdManager2's loadAd when run, to rebuild the page-flip bitmap.
 */
package app.reader.adlayer;

/**
 * Renders the attached ad view into the bitmap used for page flips.
 */
public class PostShowTask implements Runnable {
    public final AdManager2 owner;

    public PostShowTask(AdManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadAd();
    }
}
