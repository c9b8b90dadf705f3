/*
 * Static bridge that passes each page turn's direction to AdManager2's view counter and keeps no
 * state of its own.
 */
package app.novel.ad;

import app.reader.adlayer.AdManager2;

/**
 * Tells the in-page ad of each page turn: a forward turn tags its view with the turn's count.
 */
public final class PageTurnAdNotifier {

    private PageTurnAdNotifier() {
    }

    public static void onPageTurn(boolean forward) {
        AdManager2.getInstance().updateViewCounter(forward);
    }
}
