/*
 * Lists the three page-turn gestures: tap, flick, or both.
 */
package app.reader.options;

public enum PageTurnMode {
    byTap,
    byFlick,
    byTapAndFlick;

}
