/*
 * Enum of tap locations; each constant carries the lowercase string that goes into the click
 * stats.
 */
package app.novel.ad.advert.stats.model;

/**
 * Where an ad was tapped, in the click stats.
 */
public enum ClickArea {
    BUTTON("button"), TAIL_BUTTON("tailbutton");

    public final String value;

    ClickArea(String value) {
        this.value = value;
    }
}
