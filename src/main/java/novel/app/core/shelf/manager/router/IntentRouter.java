/*
 * Starts the given intent from the given context and adds no flags of its own.
 */
package novel.app.core.shelf.manager.router;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the page an intent names.
 */
public final class IntentRouter {
    private IntentRouter() {
    }

    public static void route(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
