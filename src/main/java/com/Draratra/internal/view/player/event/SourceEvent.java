package com.Draratra.internal.view.player.event;

/**
 * A new source was set on the player, or it was reset.
 */
public class SourceEvent extends com.Draratra.internal.events.Event {
}
