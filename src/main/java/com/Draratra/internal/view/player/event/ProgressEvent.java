/*
 * Event carrying an int position, set once at construction and read back through getPosition.
 */
package com.Draratra.internal.view.player.event;

public class ProgressEvent extends com.Draratra.internal.events.Event {
    private int position;

    public ProgressEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
