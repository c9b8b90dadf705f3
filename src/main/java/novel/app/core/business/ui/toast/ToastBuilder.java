/*
 * make creates the builder, the caller may then change gravity, and show builds and shows a short
 * toast.
 */
package novel.app.core.business.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast with a chosen position.
 */
public class ToastBuilder {
    public final Context context;
    public final CharSequence text;
    public ToastGravity gravity = ToastGravity.BOTTOM;

    private ToastBuilder(Context context, CharSequence text) {
        this.context = context;
        this.text = text;
    }

    public static ToastBuilder make(Context context, CharSequence text) {
        return new ToastBuilder(context, text);
    }

    public void show() {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Only MIDDLE sets a gravity; BOTTOM keeps the platform's default toast position, so its
        // gravity value is never applied.
        if (gravity == ToastGravity.MIDDLE) {
            toast.setGravity(gravity.gravity, 0, 0);
        }
        toast.show();
    }
}
