/*
 * Event holding a Uri fixed at construction, with no getter declared.
 */
package com.Draratra.internal.view.player.event;

import android.net.Uri;

public class UriEvent extends com.Draratra.internal.events.Event {

    private final Uri uri;

    public UriEvent(final Uri uri) {
        this.uri = uri;
    }
}
