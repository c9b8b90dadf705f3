/*
 * Forwards chapter purchase notices to the host's Account service held in the static account
 * field, and keeps a logged-in flag beside it. getInstance hands out the single manager only while
 * an account is set, and each forwarding method checks the field again.
 */
package app.reader.view;

/**
 * The reader's view of the user's account: whether a user is logged in, and the purchases of
 * chapters, which it hands to the host's account service. A host without accounts sets nothing:
 * then nobody is logged in.
 */
public final class AccountManager {

    /**
     * The host's account service.
     */
    public interface Account {
        void notifyPurchased(int chapterId, String range);

        void refreshPurchase(int chapterId, String range);

        void syncPurchase(int chapterId, String range);
    }

    private static final AccountManager INSTANCE = new AccountManager();

    /**
     * Set apart from account; setting an account does not log a user in.
     */
    public static volatile boolean loggedIn;
    public static volatile Account account;

    private AccountManager() {
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * The account manager while a host account service is set, else null.
     */
    public static AccountManager getInstance() {
        // Callers must expect null while no account service is set.
        return account != null ? INSTANCE : null;
    }

    public void notifyPurchased(int chapterId, String range) {
        // The field is read once into a local so a service cleared by another thread between the
        // check and the call is not hit.
        Account current = account;
        if (current != null) {
            current.notifyPurchased(chapterId, range);
        }
    }

    public void refreshPurchase(int chapterId, String range) {
        // Same single read of the field as in notifyPurchased.
        Account current = account;
        if (current != null) {
            current.refreshPurchase(chapterId, range);
        }
    }

    public void syncPurchase(int chapterId, String range) {
        // Same single read of the field as in notifyPurchased.
        Account current = account;
        if (current != null) {
            current.syncPurchase(chapterId, range);
        }
    }
}
