/*
 * A stateless static check of a page and the page after it; if either one is null or not an AD
 * page, nothing is reported.
 */
package app.reader.adlayer;

import app.app.novel.ad.AdInsideHelper;
import app.reader.failedpage.ChapterPage;
import reader.ui.text.model.page.PageElementType;

/**
 * Checks an ad page of the scroll list as it is shown: an ad page right before another ad page is
 * reported as an illegal show.
 */
public final class AdChecker {

    private AdChecker() {
    }

    public static void checkAdShow(ChapterPage page, ChapterPage next) {
        if (page != null && next != null && page.state == PageElementType.AD && next.state == PageElementType.AD) {
            AdInsideHelper.reportIllegalShow();
        }
    }
}
