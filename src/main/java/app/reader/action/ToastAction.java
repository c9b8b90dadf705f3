/*
 * When the owning activity is still alive and reports its menu as showing, this dismisses any page
 * toast and then calls openMenu on it.
 */
package app.reader.action;

import com.baidu.searchbox.reader.view.PageToast;

import org.velnonor.android.fbreader.FBReader;

import reader.ui.control.ReaderController;

public class ToastAction extends ReaderAction {
    public ToastAction(FBReader owner, ReaderController host) {
        super(owner, host);
    }

    @Override
    public void perform(Object... params) {
        if (owner != null && owner.get() != null && owner.get().isMenuShowing()) {
            PageToast.dismiss();
            owner.get().openMenu();
        }
    }
}
