/*
 * Holds the views of an alert dialog layout, each looked up by resource id in the given ViewGroup
 * at construction, plus listener and cancelable fields that other code fills in. A lookup yields
 * null when the layout has no view with that id.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.novelaarmerge.R;

public class AlertDialogViews {
	public RelativeLayout alertDialogLayout;
	public DialogInterface.OnCancelListener cancelListener;
	public DialogInterface.OnDismissListener dismissListener;
	public DialogInterface.OnKeyListener keyListener;
	public ImageView closeIcon;
	public Boolean cancelable;
	public TextView messageView;
	public LinearLayout messageContainer;
	public TextView negativeButton;
	public DialogInterface.OnShowListener showListener;
	public AlertDialogViews(ViewGroup view) {
		// Dialogs start cancelable; as a Boolean the field can also be set to null.
		cancelable = true;
		RelativeLayout titlePanel = (RelativeLayout)view.findViewById(R.id.title_panel);
		messageView = ((TextView) view.findViewById(R.id.dialog_message));
		messageContainer = ((LinearLayout) view.findViewById(R.id.dialog_message_content));
		negativeButton = ((TextView) view.findViewById(R.id.negative_button));
		closeIcon = ((ImageView) view.findViewById(R.id.dialog_close_icon));
		alertDialogLayout = ((RelativeLayout) view.findViewById(R.id.searchbox_alert_dialog));
		view.findViewById(R.id.dialog_customPanel);
	}
}
