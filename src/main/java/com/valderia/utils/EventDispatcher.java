/*
 * A process-wide singleton that hands each posted object, synchronously and in registration order,
 * to every registered subscriber; onEvent receives it as a plain Object.
 */
package com.valderia.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted event to every registered subscriber, on the posting thread.
 */
public class EventDispatcher {

    public interface Subscriber {
        void onEvent(Object event);
    }

    private static final EventDispatcher sInstance = new EventDispatcher();

    /**
     * Copy-on-write lets post loop over a snapshot, so subscribers may register or unregister
     * during delivery.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return sInstance;
    }

    public void register(Subscriber subscriber) {
        // A second register of an equal subscriber is ignored, so each gets an event once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Subscriber subscriber : subscribers) {
            // An exception thrown here leaves post, and the later subscribers miss the event.
            subscriber.onEvent(event);
        }
    }
}
