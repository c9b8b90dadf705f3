/*
 * Handles a click on the user-education overlay that is shown over the reader.
 */
package app.reader.action;

import android.view.View;

import org.velnonor.android.fbreader.FBReader;
import org.velnonor.android.fbreader.UserEduView;

import novel.base.book.model.ad.AdController;

public class EduDismissListener implements View.OnClickListener {

    public final UserEduView eduView;

    /**
     * The reader argument is accepted but not stored. Only the education view is kept.
     */
    public EduDismissListener(FBReader reader, UserEduView eduView) {
        this.eduView = eduView;
    }

    @Override
    public void onClick(View view) {
        // Hides the education view first, then dismisses the shared AdController instance.
        eduView.setVisibility(View.GONE);
        AdController.getInstance().dismiss();
    }
}
