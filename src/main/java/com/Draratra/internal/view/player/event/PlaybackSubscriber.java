/*
 * Subscriber base whose event class is PlaybackEvent; subclasses only write onEvent.
 */
package com.Draratra.internal.view.player.event;

import com.Draratra.internal.events.EventSubscriber;

public abstract class PlaybackSubscriber extends EventSubscriber<PlaybackEvent> {

    @Override
    public Class<PlaybackEvent> getEventClass() {
        return PlaybackEvent.class;
    }
}
