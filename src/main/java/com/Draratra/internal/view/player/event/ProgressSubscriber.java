/*
 * Subscriber base bound to ProgressEvent; subclasses only need to implement onEvent.
 */
package com.Draratra.internal.view.player.event;

import com.Draratra.internal.events.EventSubscriber;

public abstract class ProgressSubscriber extends EventSubscriber<ProgressEvent> {

    @Override
    public Class<ProgressEvent> getEventClass() {
        return ProgressEvent.class;
    }
}
