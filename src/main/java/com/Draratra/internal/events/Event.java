package com.Draratra.internal.events;

/**
 * Base of the events posted on an EventBus.
 */
public abstract class Event {
}
