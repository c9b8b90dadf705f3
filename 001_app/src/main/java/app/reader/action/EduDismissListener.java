package app.reader.action;

import android.view.View;

import org.geometerplus.android.fbreader.UserEduView;

import novel.base.book.model.ad.AdController;

public class EduDismissListener implements View.OnClickListener {

    public final UserEduView eduView;

    public EduDismissListener(ReaderActivity reader, UserEduView eduView) {
        this.eduView = eduView;
    }

    @Override
    public void onClick(View view) {
        // Hides the education view first, then dismisses the shared AdController instance.
        eduView.setVisibility(View.GONE);
        AdController.getInstance().dismiss();
    }
}
