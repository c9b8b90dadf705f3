/*
 * A single-method interface, so a lambda can implement it; events arrive typed as Object.
 */
package novel.reader.sdk.base.callback;

/**
 * Hears the events of one type posted on the ad event bus.
 */
public interface EventCallback {
    void onEvent(Object event);
}
