package com.Draratra.internal.protocol;

/**
 * Format of an ad request.
 */
public enum AdFormat {
    ADS
}
