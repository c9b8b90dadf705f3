/*
 * A plain mutable holder; extra is null until assigned.
 */
package app.app.novel.ad.app;

/**
 * The in-reader ad's set-up from the host: the extra value passed on to the incentive text.
 */
public class AdConfig {
    public String extra;
}
