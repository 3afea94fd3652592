/*
 * Subscriber base whose event class is SeekCompleteEvent, so subclasses only supply the onEvent
 * handler.
 */
package com.Draratra.internal.view.player.event;

import com.Draratra.internal.events.EventSubscriber;

public abstract class SeekSubscriber extends EventSubscriber<SeekCompleteEvent> {

    @Override
    public Class<SeekCompleteEvent> getEventClass() {
        return SeekCompleteEvent.class;
    }
}
