/*
 * Host-side receiver for page requests to reload, finish, or run a script.
 */
package app.search.js;

public interface JsCallback {
    void onReload();
    void onScriptResult(String js);
    void onFinish();
}
