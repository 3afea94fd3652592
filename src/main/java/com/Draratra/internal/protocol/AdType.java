package com.Draratra.internal.protocol;

/**
 * Kind of ad a source serves.
 */
public enum AdType {
    BANNER, INTERSTITIAL, NATIVE, INSTREAM, REWARDED_VIDEO
}
