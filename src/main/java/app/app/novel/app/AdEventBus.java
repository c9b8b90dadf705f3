/*
 * Keeps one process-wide list of subscriptions, each pairing an owner, an event class and a
 * callback. register appends, unregister removes by owner, and post collects the matching
 * subscriptions under the lock and then calls them outside it, so a callback may itself register
 * or unregister. Matching uses isInstance, so a subscription to a superclass also receives events
 * of its subclasses.
 */
package app.app.novel.app;

import java.util.ArrayList;
import java.util.List;

import novel.reader.sdk.base.callback.EventCallback;

/**
 * Event bus of the ad layer: subscriptions are keyed by their owner and an event class; post
 * delivers an event to every subscription of its class.
 */
public final class AdEventBus {
    private static final AdEventBus instance = new AdEventBus();
    private final List<Subscription> subscriptions = new ArrayList<>();

    public static AdEventBus getInstance() {
        return instance;
    }

    public synchronized void register(Object owner, Class<?> eventClass, EventCallback callback) {
        subscriptions.add(new Subscription(owner, eventClass, callback));
    }

    /**
     * Drops every subscription of the owner.
     */
    public synchronized void unregister(Object owner) {
        // Walks backwards so that removing an entry does not shift the indexes still to be
        // visited; an owner registered several times loses all of its entries.
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            // Identity is checked first, then equals, so an owner passed as an equal String
            // matches subscriptions made with another instance of that string.
            if (subscriptions.get(i).owner == owner || subscriptions.get(i).owner.equals(owner)) {
                subscriptions.remove(i);
            }
        }
    }

    public void post(Object event) {
        List<Subscription> matching = new ArrayList<>();
        synchronized (this) {
            for (Subscription subscription : subscriptions) {
                if (subscription.eventClass.isInstance(event)) {
                    matching.add(subscription);
                }
            }
        }
        // The list was copied under the lock, so a subscription added during delivery sees only
        // later posts, and one removed during delivery still gets this event.
        for (Subscription subscription : matching) {
            subscription.callback.onEvent(event);
        }
    }

    private static final class Subscription {
        final Object owner;
        final Class<?> eventClass;
        final EventCallback callback;

        Subscription(Object owner, Class<?> eventClass, EventCallback callback) {
            this.owner = owner;
            this.eventClass = eventClass;
            this.callback = callback;
        }
    }
}
