// Stand-in for the host program's JS API framework: the base of a module that a web page's
// JavaScript calls by module name. The host's dispatcher hands each call of the module to handle.
package app.novel.core.jsapi;

import android.content.Context;

public abstract class JsApiHandler {

    /**
     * Handles one call; true when it was handled (its response set, or answered later).
     */
    public abstract boolean handle(Context context, JsApiCall call, JsApiCallback callback);

    public abstract String getModuleName();

    /**
     * The action class for an action name, or null when the module handles its calls itself.
     */
    public abstract Class<? extends JsApiAction> findActionClass(String action);
}
