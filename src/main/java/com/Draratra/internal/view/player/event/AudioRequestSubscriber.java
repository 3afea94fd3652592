/*
 * Subscriber base bound to AudioRequestEvent; each subclass only implements the onEvent handler.
 */
package com.Draratra.internal.view.player.event;

import com.Draratra.internal.events.EventSubscriber;

public abstract class AudioRequestSubscriber extends EventSubscriber<AudioRequestEvent> {

    @Override
    public Class<AudioRequestEvent> getEventClass() {
        return AudioRequestEvent.class;
    }
}
