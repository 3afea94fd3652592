package com.Draratra.internal.ad;

/**
 * Networks an ad source can run on.
 */
public enum AdPlatform {
    ADMOB,
    YAHOO,
    INMOBI,
    AN
}
