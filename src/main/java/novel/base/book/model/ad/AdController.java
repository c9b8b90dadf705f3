/*
 * Keeps one shared instance with two public flags: whether the in-page ad is showing and whether
 * it may show. dismiss() only clears the showing flag.
 */
package novel.base.book.model.ad;

/**
 * Whether the reader's in-page ad is showing; the first-run hint dismisses it when it closes.
 */
public final class AdController {

    /**
     * Created eagerly when the class loads, so getInstance() never returns null.
     */
    private static final AdController INSTANCE = new AdController();

    public boolean adShowing;
    public boolean enabled = true;

    public static AdController getInstance() {
        return INSTANCE;
    }

    public void setAdShowing(boolean showing) {
        this.adShowing = showing;
    }

    /**
     * Whether the reader may show the in-page ad; turned off while the primary ad is attached.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void dismiss() {
        setAdShowing(false);
    }
}
