/*
 * Subscriber base whose event class is CompleteEvent; subclasses only write onEvent.
 */
package com.Draratra.internal.view.player.event;

import com.Draratra.internal.events.EventSubscriber;

public abstract class CompleteSubscriber extends EventSubscriber<CompleteEvent> {

    @Override
    public Class<CompleteEvent> getEventClass() {
        return CompleteEvent.class;
    }
}
