/*
 * A Runnable bound to one AdManager2 that asks it for a new ad each time it runs.
 */
package app.reader.adlayer;

/**
 * Asks the host again for the ad of the current chapter.
 */
public class CheckAdTask implements Runnable {
    public final AdManager2 owner;

    public CheckAdTask(AdManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requestAd(false);
    }
}
