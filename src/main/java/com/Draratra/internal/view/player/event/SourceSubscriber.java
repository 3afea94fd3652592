/*
 * Subscriber base bound to SourceEvent; subclasses only need to implement onEvent.
 */
package com.Draratra.internal.view.player.event;

import com.Draratra.internal.events.EventSubscriber;

public abstract class SourceSubscriber extends EventSubscriber<SourceEvent> {

    @Override
    public Class<SourceEvent> getEventClass() {
        return SourceEvent.class;
    }
}
