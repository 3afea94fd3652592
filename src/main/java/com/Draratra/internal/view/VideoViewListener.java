package com.Draratra.internal.view;

/**
 * Listener handed to the video player.
 */
public interface VideoViewListener {
}
