/*
 * Event with no fields; subscribers recognise it by its class.
 */
package com.Draratra.internal.view.player.event;

public class VisibilityEvent extends com.Draratra.internal.events.Event {
}
