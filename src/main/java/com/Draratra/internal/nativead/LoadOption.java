package com.Draratra.internal.nativead;

/**
 * Whether media is fetched along with the ad.
 */
public enum LoadOption {
    NONE,
    ALL
}
