package com.Draratra.internal.view.player.event;

/**
 * A seek has finished.
 */
public class SeekCompleteEvent extends com.Draratra.internal.events.Event {
}
