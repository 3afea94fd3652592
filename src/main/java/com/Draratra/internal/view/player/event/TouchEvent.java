/*
 * Event wrapping the touched View and its MotionEvent, both fixed at construction; a getter is
 * declared only for the MotionEvent.
 */
package com.Draratra.internal.view.player.event;

import android.view.MotionEvent;
import android.view.View;

public class TouchEvent extends com.Draratra.internal.events.Event {

    private final View view;

    private final MotionEvent event;

    public TouchEvent(View view, MotionEvent event) {
        this.view = view;
        this.event = event;
    }

    public MotionEvent getEvent() {
        return event;
    }
}
