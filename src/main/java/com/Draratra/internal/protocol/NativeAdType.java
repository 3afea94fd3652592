package com.Draratra.internal.protocol;

/**
 * Template family of a native ad.
 */
public enum NativeAdType {
    NATIVE_UNKNOWN, NATIVE_BANNER
}
