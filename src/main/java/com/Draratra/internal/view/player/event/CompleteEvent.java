/*
 * Event with no data; its class is all that subscribers match on.
 */
package com.Draratra.internal.view.player.event;

public class CompleteEvent extends com.Draratra.internal.events.Event {
}
