/*
 * Subscriber base fixed to VisibilityEvent, so subclasses only supply onEvent for that class.
 */
package com.Draratra.internal.view.player.event;

import com.Draratra.internal.events.EventSubscriber;

public abstract class VisibilitySubscriber extends EventSubscriber<VisibilityEvent> {

    @Override
    public Class<VisibilityEvent> getEventClass() {
        return VisibilityEvent.class;
    }
}
