package com.Draratra.internal.view.player.impl;

import android.view.View;

/**
 * The surface a video is drawn on.
 */
public interface ViewImpl {
    View getView();

    int getVideoWidth();

    int getVideoHeight();
}
