/*
 * A plain holder without parser annotations; value stays text even when it carries a number.
 */
package app.ad.info;

/**
 * The incentive (jili) style of an ad unit: the advertiser name shown in the incentive text and
 * the reward the incentive video grants.
 */
public class AdStyle {
    public String advName;
    /** "time" (value in seconds without ads) or "chapter" (value in free chapters). */
    public String type;
    public String value;
}
