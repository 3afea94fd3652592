package com.Draratra;

/**
 * Marks a listener that turns on statistics for an ad.
 */
public interface StatsListener {
}
