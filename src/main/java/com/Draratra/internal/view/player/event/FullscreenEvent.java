/*
 * Event carrying no fields; subscribers recognise it by class alone.
 */
package com.Draratra.internal.view.player.event;

public class FullscreenEvent extends com.Draratra.internal.events.Event {
}
