package com.Draratra.internal.events;

/**
 * Receives the events of one class from an EventBus.
 */
public abstract class EventSubscriber<T extends Event> {
    public abstract Class<T> getEventClass();

    public abstract void onEvent(T event);
}
