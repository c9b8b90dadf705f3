/*
 * Runnable that fires action 0 on its AdManager2, through dispatchAction, when run.
 */
package app.reader.adlayer;

/**
 * Shows the primary ad once its delay has passed.
 */
public class DelayedShowTask implements Runnable {
    public final AdManager2 owner;

    public DelayedShowTask(AdManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dispatchAction(0);
    }
}
