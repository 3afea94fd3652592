/*
 * Keeps a map from event class to a subscriber list. register files each subscriber under its
 * getEventClass(), unregister removes it, and post looks up the event's runtime class and calls
 * onEvent on each listed subscriber in registration order, synchronously inside post.
 */
package com.Draratra.internal.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each posted event, on the posting thread, to the subscribers of its class.
 */
public class EventBus {
    private final Map<Class<?>, List<EventSubscriber<?>>> subscribers = new ConcurrentHashMap<>();

    public void register(EventSubscriber<?>... list) {
        for (EventSubscriber<?> subscriber : list) {
            List<EventSubscriber<?>> forClass = subscribers.get(subscriber.getEventClass());
            if (forClass == null) {
                forClass = new CopyOnWriteArrayList<>();
                subscribers.put(subscriber.getEventClass(), forClass);
            }
            // Duplicates are skipped by equals, so registering the same subscriber twice still
            // delivers each event to it once.
            if (!forClass.contains(subscriber)) {
                forClass.add(subscriber);
            }
        }
    }

    public void unregister(EventSubscriber<?>... list) {
        for (EventSubscriber<?> subscriber : list) {
            List<EventSubscriber<?>> forClass = subscribers.get(subscriber.getEventClass());
            if (forClass != null) {
                // An emptied list stays in the map; a later post simply iterates nothing.
                forClass.remove(subscriber);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void post(Event event) {
        // Lookup uses the exact runtime class, so a subscriber for a superclass does not receive
        // subclass events.
        List<EventSubscriber<?>> forClass = subscribers.get(event.getClass());
        if (forClass != null) {
            // CopyOnWriteArrayList iterates a snapshot, so a subscriber may register or unregister
            // during delivery without ConcurrentModificationException; the change applies from the
            // next post.
            for (EventSubscriber<?> subscriber : forClass) {
                ((EventSubscriber<Event>) subscriber).onEvent(event);
            }
        }
    }
}
