/*
 * Keeps at most one toast alive. show cancels the previous toast before making a new one, and
 * dismiss cancels the last one shown.
 */
package com.baidu.searchbox.reader.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The one short notice the reader shows over its page (a chapter name, a tip); a new notice or a
 * key press takes it away.
 */
public final class PageToast {

    public static Toast instance;

    private PageToast() {
    }

    public static void show(Context context, String text) {
        dismiss();
        // The application context keeps the toast from holding on to an activity.
        instance = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        instance.show();
    }

    public static void dismiss() {
        if (instance != null) {
            instance.cancel();
        }
    }
}
