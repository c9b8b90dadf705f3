/*
 * One shared instance holds the flag; because it is volatile, a value set on one thread is seen by
 * readers on others.
 */
package app.reader.adlayer;

/**
 * The reader's ad switches that the host sets: whether reward-video ads may be offered on the ad
 * pages.
 */
public class AdConfig {

    private static final AdConfig INSTANCE = new AdConfig();

    public volatile boolean rvEnabled;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public boolean isRvEnabled() {
        return rvEnabled;
    }
}
