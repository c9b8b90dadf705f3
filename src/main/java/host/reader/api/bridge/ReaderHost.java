/*
 * Starts a view intent for a URL and exposes the reader page that is in front, which is kept in a
 * static field.
 */
package host.reader.api.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The host side of the reader bridge: opens a page for a URL and knows the reader page in front.
 */
public final class ReaderHost {
    /** The reader page in front, set by the page when it resumes and cleared when it pauses. */
    public static Activity current;

    private ReaderHost() {
    }

    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity has no task to start into, so Android requires the
        // new-task flag there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Activity getCurrent() {
        return current;
    }
}
