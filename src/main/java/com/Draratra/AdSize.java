package com.Draratra;

import com.Draratra.internal.protocol.InternalAdSize;

import java.io.Serializable;

/**
 * Ad size definitions.
 */
public class AdSize implements Serializable {

    /**
     * 320x50 banner ad size.
     */
    @Deprecated
    public static final AdSize BANNER_320_50 = new AdSize(InternalAdSize.BANNER_320_50);

    /**
     * Interstitial ad size. {@link AdView} does not accept this size.
     */
    public static final AdSize INTERSTITIAL = new AdSize(InternalAdSize.INTERSTITIAL);

    /**
     * Banner ad size with a height of 50.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(InternalAdSize.BANNER_HEIGHT_50);

    /**
     * Banner ad size with a height of 90.
     */
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(InternalAdSize.BANNER_HEIGHT_90);

    /**
     * Rectangle ad size with a height of 250.
     */
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(InternalAdSize.RECTANGLE_HEIGHT_250);

    private final int width;

    private final int height;

    private AdSize(InternalAdSize size) {
        width = size.getWidth();
        height = size.getHeight();
    }

    public InternalAdSize toProtocolSize() {
        return InternalAdSize.fromDimensions(width, height);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdSize adSize = (AdSize) o;

        return width == adSize.width && height == adSize.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}
