/*
 * Subscriber base fixed to AudioFocusEvent, so subclasses only supply onEvent for that event
 * class.
 */
package com.Draratra.internal.view.player.event;

import com.Draratra.internal.events.EventSubscriber;

public abstract class AudioFocusSubscriber extends EventSubscriber<AudioFocusEvent> {

    @Override
    public Class<AudioFocusEvent> getEventClass() {
        return AudioFocusEvent.class;
    }
}
