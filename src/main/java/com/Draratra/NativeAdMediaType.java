package com.Draratra;

import java.util.EnumSet;

/**
 * Media types that can be requested when loading an ad.
 */
public enum NativeAdMediaType {

    NONE,

    ICON,

    IMAGE,

    VIDEO;

    /**
     * All media types.
     */
    public static final EnumSet<NativeAdMediaType> ALL_TYPES = EnumSet.allOf(NativeAdMediaType.class);
}
