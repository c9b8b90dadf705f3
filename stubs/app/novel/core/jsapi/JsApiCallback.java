// Stand-in for the host program's JS API framework: the web page's side, which runs the named
// JavaScript callback with a result.
package app.novel.core.jsapi;

public interface JsApiCallback {

    void handleCallback(String callbackName, String result);
}
