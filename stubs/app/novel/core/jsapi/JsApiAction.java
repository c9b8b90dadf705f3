// Stand-in for the host program's JS API framework (the web page's JavaScript calls the app by
// module and method): an action class a module may name for one of its methods.
package app.novel.core.jsapi;

public abstract class JsApiAction {
}
