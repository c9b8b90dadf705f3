/*
 * A plain mutable holder of A/B flags and one test time; every field starts at false or 0 until it
 * is set.
 */
package novel.app.core.business.data.local.ad;

/**
 * The A/B switches of the shelf and reader ad ("1_1" with its test time, "2_1", "2_2", "3_3") and
 * the video ad's display style (small or compact).
 */
public class AbConfig {
    public boolean testEnabled;
    public long testTimeMs;
    public boolean enabled21;
    public boolean enabled22;
    public boolean enabled33;
    public boolean smallStyle;
    public boolean compactStyle;
}
