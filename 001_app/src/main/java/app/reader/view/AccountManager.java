package app.reader.view;

import java.util.HashMap;
import java.util.Map;

/**
 * The reader's view of the host's account: whether a user is logged in (the host says so through
 * setLoggedIn; until then no one is), and the chapters bought, each with the text range that was
 * bought.
 */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private volatile boolean loggedIn;
    private final Map<Integer, String> purchases = new HashMap<>();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public static boolean isLoggedIn() {
        return INSTANCE.loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Records that chapter id was bought over range.
     */
    public synchronized void notifyPurchased(int id, String range) {
        purchases.put(id, range);
    }

    /**
     * Records the range bought of chapter id again (the host may have widened it).
     */
    public synchronized void refreshPurchase(int id, String range) {
        purchases.put(id, range);
    }

    /**
     * Records the chapter as bought unless it already is.
     */
    public synchronized void syncPurchase(int id, String range) {
        if (!purchases.containsKey(id)) {
            purchases.put(id, range);
        }
    }

    public synchronized String getPurchase(int id) {
        return purchases.get(id);
    }
}
