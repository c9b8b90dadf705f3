/*
 * A plain holder; its fields carry no JsonField, so JsonParser leaves them unset.
 */
package app.ad.info;

import java.util.List;

/**
 * The ad block of a shelf or reader ad answer: its id and its units.
 */
public class AdBlock {
    public String id;
    public List<AdUnit> units;
}
