package com.Draratra;

/**
 * Marks a listener that turns on video for an ad.
 */
public interface VideoListener {
}
