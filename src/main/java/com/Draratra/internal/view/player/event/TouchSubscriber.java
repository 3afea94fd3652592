/*
 * Subscriber base bound to TouchEvent; subclasses only need to implement onEvent.
 */
package com.Draratra.internal.view.player.event;

import com.Draratra.internal.events.EventSubscriber;

public abstract class TouchSubscriber extends EventSubscriber<TouchEvent> {

    @Override
    public Class<TouchEvent> getEventClass() {
        return TouchEvent.class;
    }
}
