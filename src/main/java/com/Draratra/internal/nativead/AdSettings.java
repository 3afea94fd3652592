/*
 * Holds the playback settings an ad engine reads; AdNativeAd creates one with a 250 ms interval.
 */
package com.Draratra.internal.nativead;

/**
 * Playback settings of an ad.
 */
public class AdSettings {
    private final int videoProgressReportIntervalMs;

    public AdSettings(int videoProgressReportIntervalMs) {
        this.videoProgressReportIntervalMs = videoProgressReportIntervalMs;
    }

    public int getVideoProgressReportIntervalMs() {
        return videoProgressReportIntervalMs;
    }
}
